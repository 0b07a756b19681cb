package tech.cybetec.app

/**
 * Joins type and id, so type tv with id 5 gives tv-5.
 */
internal val MediaKey: (Tmdb.Media) -> Any = { "${it.type}-${it.id}" }
