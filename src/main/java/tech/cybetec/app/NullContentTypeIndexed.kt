package tech.cybetec.app

/**
 * Works like NullContentTypeAt: the type is always null, but the index is still checked.
 */
internal class NullContentTypeIndexed<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still reads the item, so an out-of-range index fails here
        items[index]
        return null
    }
}
