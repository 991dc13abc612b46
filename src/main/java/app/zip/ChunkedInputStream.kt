/*
 * Joins a first byte array and the arrays fetchNextChunk returns into one InputStream, and counts
 * the bytes served against limitedMaxCount.
 */
package app.zip

import java.io.InputStream

/**
 * Serves firstChunkBytes, then each chunk fetchNextChunk returns until it returns null, and never
 * more than limitedMaxCount bytes in all.
 */
class ChunkedInputStream(
    firstChunkBytes: ByteArray,
    private val limitedMaxCount: Long,
    private val fetchNextChunk: () -> ByteArray?
) : InputStream() {
    private var chunk = firstChunkBytes
    private var position = 0
    private var served = 0L

    override fun read(): Int {
        val one = ByteArray(1)
        return if (read(one, 0, 1) == -1) -1 else one[0].toInt() and 0xFF
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        if (served >= limitedMaxCount) return -1
        // The loop skips empty chunks, and the first null from fetchNextChunk ends the stream.
        while (position == chunk.size) {
            chunk = fetchNextChunk() ?: return -1
            position = 0
        }
        // Example: limit 10 with 8 served, 5 bytes left in the chunk and len 4 gives n = min(4, 5,
        // 2) = 2.
        val n = minOf(len.toLong(), (chunk.size - position).toLong(), limitedMaxCount - served).toInt()
        System.arraycopy(chunk, position, b, off, n)
        position += n
        served += n
        return n
    }
}
