/*
 * Maps a list index to a key by applying key to items[idx].
 */
package tech.cybetec.app

internal class SearchItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Tmdb.Media>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(items[idx])
}
