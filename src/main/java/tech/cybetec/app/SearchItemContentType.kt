/*
 * Maps a list index to its item's content type by calling contentType.
 */
package tech.cybetec.app

internal class SearchItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Tmdb.Media>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
