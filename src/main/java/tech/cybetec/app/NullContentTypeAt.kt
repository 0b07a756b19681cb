package tech.cybetec.app

/**
 * An index-based form of NullContentType that still checks the index.
 */
internal class NullContentTypeAt<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still reads the item, so an out-of-range index fails here
        items[index]
        return null
    }
}
