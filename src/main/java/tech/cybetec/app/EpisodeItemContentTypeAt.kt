/*
 * Maps a season-list index to that season's content type via the supplied function.
 */
package tech.cybetec.app

@Suppress("FunctionName")
internal fun EpisodeItemContentTypeAt(items: List<Tmdb.Season>, contentType: (Tmdb.Season) -> Any?): (Int) -> Any? = { index -> contentType(items[index]) }
