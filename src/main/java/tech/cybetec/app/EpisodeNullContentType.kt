package tech.cybetec.app

/**
 * Always null, so all season items share a single content type.
 */
private val EpisodeNullContentType: (Any?) -> Nothing? = { null }
