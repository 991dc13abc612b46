// Stand-in of the JavaScript reading engine, written for this project: reads zip archives through
// the engine side's data sources.
package standin

import app.zip.archive.ZipArchiveInformation
import app.zip.archive.ZipArchiveSignature
import app.zip.archive.ZipEntry
import app.zip.archive.ZipResourceProviderOptions
import app.zip.model.Chunk
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.Inflater

/**
 * An entry of the central directory: where its local header starts and its sizes.
 */
class CentralEntry(val path: String, val method: Int, val compressedSize: Long, val uncompressedSize: Long, val localHeaderOffset: Long)

/**
 * A zip archive of size bytes read through fetch(start, end).
 */
class StandInZip(private val size: Long, private val fetch: (Long, Long) -> ByteArray) {
    private var centralDirectoryStart = 0L
    private var centralDirectoryEnd = 0L
    private var directory = ByteArray(0)

    /**
     * The file entries of the central directory (folders left out).
     */
    val entries: List<CentralEntry> = readCentralDirectory()

    private fun readCentralDirectory(): List<CentralEntry> {
        val tailStart = maxOf(0L, size - 65_557)
        val tail = fetch(tailStart, size)
        val eocd = (tail.size - 22 downTo 0).firstOrNull { int(tail, it) == 0x06054b50L }
            ?: throw IOException("Not a zip archive: no end of central directory record")
        centralDirectoryStart = int(tail, eocd + 16)
        centralDirectoryEnd = centralDirectoryStart + int(tail, eocd + 12)
        if (centralDirectoryEnd > size) throw IOException("Not a zip archive: central directory out of bounds")
        directory = fetch(centralDirectoryStart, centralDirectoryEnd)
        val result = mutableListOf<CentralEntry>()
        var at = 0
        while (at + 46 <= directory.size && int(directory, at) == 0x02014b50L) {
            val nameLength = short(directory, at + 28)
            val path = String(directory, at + 46, nameLength, Charsets.UTF_8)
            if (!path.endsWith("/")) {
                result.add(CentralEntry(path, short(directory, at + 10), int(directory, at + 20), int(directory, at + 24), int(directory, at + 42)))
            }
            at += 46 + nameLength + short(directory, at + 30) + short(directory, at + 32)
        }
        return result
    }

    private fun dataStart(entry: CentralEntry): Long {
        val header = fetch(entry.localHeaderOffset, entry.localHeaderOffset + 30)
        if (int(header, 0) != 0x04034b50L) throw IOException("Bad local header of ${entry.path}")
        return entry.localHeaderOffset + 30 + short(header, 26) + short(header, 28)
    }

    /**
     * The uncompressed bytes of an entry.
     */
    fun read(entry: CentralEntry): ByteArray {
        val start = dataStart(entry)
        val stored = fetch(start, start + entry.compressedSize)
        return when (entry.method) {
            0 -> stored
            8 -> Inflater(true).run {
                setInput(stored)
                val out = ByteArray(entry.uncompressedSize.toInt())
                var done = 0
                while (done < out.size && !finished()) {
                    val count = inflate(out, done, out.size - done)
                    if (count == 0 && needsInput()) throw IOException("Truncated data of ${entry.path}")
                    done += count
                }
                end()
                out
            }
            else -> throw IOException("Unsupported compression method ${entry.method} of ${entry.path}")
        }
    }

    /**
     * Each entry gets its own chunks, from its local header to the end of its data, of at most
     * preferredChunkSize bytes (the first at least holds the local header). The signature is the
     * SHA-1 of the central directory, which is the last chunk.
     */
    fun archiveInformation(options: ZipResourceProviderOptions): ZipArchiveInformation {
        val chunks = mutableListOf<Chunk>()
        val zipEntries = entries.map { entry ->
            val dataStart = dataStart(entry)
            val dataEnd = dataStart + entry.compressedSize
            val chunkSize = maxOf(options.preferredChunkSize.toLong(), dataStart - entry.localHeaderOffset + 1)
            val startChunkIndex = chunks.size
            var at = entry.localHeaderOffset
            do {
                val end = minOf(at + chunkSize, dataEnd)
                chunks.add(Chunk(at, end))
                at = end
            } while (at < dataEnd)
            ZipEntry(
                compressedSize = entry.compressedSize,
                compressionMethod = entry.method,
                entrySize = (dataEnd - entry.localHeaderOffset).toInt(),
                numChunks = chunks.size - startChunkIndex,
                path = entry.path,
                startChunkIndex = startChunkIndex,
                startOffsetInChunk = 0,
                uncompressedSize = entry.uncompressedSize,
            )
        }
        chunks.add(Chunk(centralDirectoryStart, centralDirectoryEnd))
        val signature = ZipArchiveSignature(
            dataChunkIndex = chunks.size - 1,
            rangeWithinDataChunk = Chunk(0, centralDirectoryEnd - centralDirectoryStart),
            sha1Hash = sha1Hex(directory),
        )
        return ZipArchiveInformation(chunks, signature, zipEntries)
    }

    private fun short(data: ByteArray, at: Int): Int = (data[at].toInt() and 0xFF) or ((data[at + 1].toInt() and 0xFF) shl 8)

    private fun int(data: ByteArray, at: Int): Long = short(data, at).toLong() or (short(data, at + 2).toLong() shl 16)
}

internal fun sha1Hex(data: ByteArray): String = MessageDigest.getInstance("SHA-1").digest(data).joinToString("") { "%02x".format(it) }
