package tech.cybetec.app

/**
 * Ignores the index and media type and keys only by id, so id 5 gives rank-5.
 */
internal val RankedMediaKey: (Int, Tmdb.Media) -> Any = { _, m -> "rank-${m.id}" }
