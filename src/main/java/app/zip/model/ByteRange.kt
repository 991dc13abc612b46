package app.zip.model

/**
 * A requested byte range of a resource; end is exclusive, and a null end means up to the end.
 */
data class ByteRange(val start: Long, val end: Long? = null)
