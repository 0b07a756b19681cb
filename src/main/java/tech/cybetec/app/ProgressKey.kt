package tech.cybetec.app

/**
 * Ignores the index and joins id, season and episode, so 7, 1, 3 gives 7:1:3.
 */
internal val ProgressKey = { _: Int, e: Store.ProgressEntry -> "${e.tmdbId}:${e.season}:${e.episode}" }
