/*
 * Records where the archive's SHA1 signature sits, as a chunk index plus a Chunk range inside that
 * chunk, together with the hash text. It converts this from and to the JSON form that
 * ZipArchiveInformation nests under 'signature'. parse throws IOException on any missing property
 * or on a range that is not a q_2.
 */
package app.zip.archive

import app.zip.model.Chunk
import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.k1
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.w

/**
 * Metadata describing where the SHA1 hash signature of the ZIP archive is found.
 */
data class ZipArchiveSignature(
    /**
     * The index of the data chunk that contains the signature.
     */
    val dataChunkIndex: Int,

    /**
     * The byte range within the data chunk that contains the SHA1 hash signature.
     */
    val rangeWithinDataChunk: Chunk,

    /**
     * The SHA1 hash signature.
     */
    val sha1Hash: String
) {
    companion object Parser {
        @Throws(IOException::class)
        fun parse(node: q_2): ZipArchiveSignature {
            val jsonDataChunkIndex = node.A("dataChunkIndex")
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveSignature: 'dataChunkIndex'")
            // The index and the hash are taken from r and w without a type check; only the range
            // is checked, before Chunk.parse.
            val dataChunkIndex = jsonDataChunkIndex.r()

            val jsonRangeWithinDataChunk = node.A("rangeWithinDataChunk")
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveSignature: 'rangeWithinDataChunk'")
            if (jsonRangeWithinDataChunk !is q_2) {
                throw IOException("JsonParser: Expected an object when parsing ByteRange. Actual: $jsonRangeWithinDataChunk")
            }

            val rangeWithinDataChunk = Chunk.parse(jsonRangeWithinDataChunk)

            val jsonSha1Hash = node.A("sha1Hash")
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveSignature: 'sha1Hash'")
            val sha1Hash = jsonSha1Hash.w()

            return ZipArchiveSignature(
                dataChunkIndex = dataChunkIndex,
                rangeWithinDataChunk = rangeWithinDataChunk,
                sha1Hash = sha1Hash
            )
        }
    }

    /**
     * Only the range is wrapped in a g1/E0 pair, matching parse, where it alone must be a q_2; the
     * index goes through M0 and the hash through k1.
     */
    fun writeJson(generator: g) {
        with(generator) {
            H0("dataChunkIndex")
            M0(dataChunkIndex)
            H0("rangeWithinDataChunk")
            g1()
            rangeWithinDataChunk.writeJson(generator)
            E0()
            H0("sha1Hash")
            k1(sha1Hash)
        }
    }
}
