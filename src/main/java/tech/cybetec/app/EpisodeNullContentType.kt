/*
 * Content-type function for seasons that ignores its input and returns null.
 */
package tech.cybetec.app

internal val EpisodeNullContentType: (Any?) -> Nothing? = { null }
