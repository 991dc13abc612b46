package app.zip

/**
 * Random access to the bytes of a book file.
 */
interface DataSource {
    /**
     * Total number of bytes.
     */
    val size: Long

    /**
     * Returns the bytes from start (inclusive) to end (exclusive).
     */
    fun readRange(start: Long, end: Long): ByteArray
}
