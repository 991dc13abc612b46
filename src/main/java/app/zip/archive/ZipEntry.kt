package app.zip.archive

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.N0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.u
import p.c.a.c.w

/**
 * Metadata describing a ZIP entry in an archive according to the ZIP specification.
 */
data class ZipEntry(
    /**
     * The compressed size of the ZIP entry.
     */
    val compressedSize: Long,

    /**
     * The method of compression of the ZIP entry.
     */
    val compressionMethod: Int,

    /**
     * The size of the ZIP entry.
     */
    val entrySize: Int,

    /**
     * The number of data chunks that contain the ZIP entry.
     */
    val numChunks: Int,

    /**
     * The relative path of the ZIP entry within the ZIP archive.
     */
    val path: String,

    /**
     * The index of the starting chunk containing the contents of the ZIP Entry.
     */
    val startChunkIndex: Int,

    /**
     * The offset within the starting chunk where the ZIP entry can be found.
     */
    val startOffsetInChunk: Int,

    /**
     * The uncompressed size of the ZIP entry.
     */
    val uncompressedSize: Long,
) {
    /**
     * Every property is required. The first missing one raises IOException, and no partial entry
     * is built. compressedSize and uncompressedSize are Long, while entrySize and the chunk fields
     * are Int. No value is range-checked, so a negative size or a startChunkIndex past the chunk
     * list passes through.
     */
    companion object Parser {
        @Throws(IOException::class)
        fun parse(node: q_2): ZipEntry {
            val jsonCompressedSize = node.A("compressedSize")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'compressedSize'")
            val compressedSize = jsonCompressedSize.u()

            val jsonCompressionMethod = node.A("compressionMethod")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'compressionMethod'")
            val compressionMethod = jsonCompressionMethod.r()

            val jsonEntrySize = node.A("entrySize")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'entrySize'")
            val entrySize = jsonEntrySize.r()

            val jsonNumChunks = node.A("numChunks")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'numChunks'")
            val numChunks = jsonNumChunks.r()

            val jsonPath = node.A("path")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'path'")
            val path = jsonPath.w()

            // startChunkIndex and numChunks describe the chunks that hold the entry. For example,
            // a start of 3 with 2 chunks covers chunks 3 and 4. startOffsetInChunk applies to the
            // first of these chunks.
            val jsonStartChunkIndex = node.A("startChunkIndex")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'startChunkIndex'")
            val startChunkIndex = jsonStartChunkIndex.r()

            val jsonStartOffsetInChunk = node.A("startOffsetInChunk")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'startOffsetInChunk'")
            val startOffsetInChunk = jsonStartOffsetInChunk.r()

            val jsonUncompressedSize = node.A("uncompressedSize")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'uncompressedSize'")
            val uncompressedSize = jsonUncompressedSize.u()

            return ZipEntry(
                compressedSize = compressedSize,
                compressionMethod = compressionMethod,
                entrySize = entrySize,
                numChunks = numChunks,
                path = path,
                startChunkIndex = startChunkIndex,
                startOffsetInChunk = startOffsetInChunk,
                uncompressedSize = uncompressedSize,
            )
        }
    }

    /**
     * Writes the same eight property names, in the same order, that parse reads. The two Long
     * sizes use a different writer call from the Int fields, matching their declared types.
     */
    fun writeJson(generator: g) {
        with(generator) {
            H0("compressedSize")
            N0(compressedSize)
            H0("compressionMethod")
            M0(compressionMethod)
            H0("entrySize")
            M0(entrySize)
            H0("numChunks")
            M0(numChunks)
            H0("path")
            k1(path)
            H0("startChunkIndex")
            M0(startChunkIndex)
            H0("startOffsetInChunk")
            M0(startOffsetInChunk)
            H0("uncompressedSize")
            N0(uncompressedSize)
        }
    }
}
