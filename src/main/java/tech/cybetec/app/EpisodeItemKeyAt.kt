/*
 * Maps a season-list index to that season's key via the supplied function.
 */
package tech.cybetec.app

@Suppress("FunctionName")
internal fun EpisodeItemKeyAt(items: List<Tmdb.Season>, key: (Tmdb.Season) -> Any): (Int) -> Any = { index -> key(items[index]) }
