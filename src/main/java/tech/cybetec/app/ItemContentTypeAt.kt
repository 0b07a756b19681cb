/*
 * Looks up the item at an index and returns its content type.
 */
package tech.cybetec.app

internal class ItemContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
