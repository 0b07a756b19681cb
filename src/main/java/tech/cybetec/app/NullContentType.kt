package tech.cybetec.app

/**
 * Content-type function that ignores its argument and always returns null.
 */
internal val NullContentType: (Any?) -> Any? = { null }
