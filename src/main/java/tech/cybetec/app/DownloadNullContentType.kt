/*
 * Content-type function that ignores its argument and always returns null.
 */
package tech.cybetec.app

internal val DownloadNullContentType: (Any?) -> Nothing? = { null }
