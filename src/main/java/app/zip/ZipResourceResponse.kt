package app.zip

import android.util.Log
import android.util.LruCache
import app.zip.archive.ZipEntry
import app.zip.model.Chunk
import app.zip.model.ResourceMetadata
import java.io.IOException
import java.io.InputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import kotlin.math.min

/**
 * One-shot resource for a single zip entry: inputStream may succeed only once, and compressed data
 * is raw-inflated.
 */
class ZipResourceResponse(
  private val zipEntry: ZipEntry,
  options: ReadOptions,
  private val dataSource: DataSource,
  private val chunks: List<Chunk>,
  override val info: ResourceMetadata,
  private val cache: LruCache<String, ByteArray>
) : Resource {
  private val compressed = zipEntry.compressionMethod != 0
  /**
   * For compressed entries this counts stored bytes, not inflated ones.
   */
  private val size = if (compressed) zipEntry.compressedSize else zipEntry.uncompressedSize
  /**
   * Range ends are exclusive; a null end means up to size.
   */
  private val requestedRange = options.range?.let { Chunk(it.start, it.end ?: size) }
  private var opened = false
  private var aborted = false
  private lateinit var firstChunkData: ByteArray
  private var stream: InputStream? = null
  /**
   * Length of the local file header, set by readEntryData before any offset math uses it.
   */
  private var dataOffset = 0

  /**
   * The number of bytes we've reassembled into the InputStream
   */
  private var bytesServed: Int = 0

  override val inputStream: InputStream get() {
    if (opened) {
      throw IllegalStateException("resource has already been read")
    }
    if (aborted) {
      throw IllegalStateException("resource has been aborted")
    }
    // Set before reading, so a failed read still blocks a second call.
    opened = true

    // Must run first: it sets dataOffset, which findChunkIndex and readChunkBytes use.
    firstChunkData = readEntryData()
    var firstChunkIndex = requestedRange?.let { findChunkIndex(it.start) } ?: 0
    val firstChunkBytes = readChunkBytes(firstChunkIndex)

    // Counting the first chunk here lets fetchNextChunk stop once the range size is reached.
    bytesServed = firstChunkBytes.size

    var s: InputStream = ChunkedInputStream(
      firstChunkBytes = firstChunkBytes,
      limitedMaxCount = computeRangeSize(),
      fetchNextChunk = {
        if (aborted) {
          // After abort, the next fetch fails the stream instead of returning data.
          throw IOException()
        }

        try {
          if (bytesServed < computeRangeSize()) {
            // Advances the shared index on every fetch, so chunks are served strictly in order.
            val nextChunk = chunks[++firstChunkIndex]
            val fullChunkBytes = loadChunk(nextChunk)
            // Cuts the last chunk to fit the range: with 250 wanted, 200 served and a 300-byte
            // chunk, 50 bytes are returned.
            val chunkBytes = fullChunkBytes.copyOfRange(
              0, min(
                fullChunkBytes.size,
                (computeRangeSize() - bytesServed).toInt()
              )
            )
            bytesServed += chunkBytes.size
            chunkBytes
          } else {
            null
          }
        } catch (error: Exception) {
          // Any failure, a chunk list that runs out included, is logged and fails the stream, so
          // a short entry is never served as whole.
          Log.e("ZipResourceResponse", error.message, error)
          throw IOException(error)
        }
      })

    s = if (compressed) {
      // Inflater(true) expects raw deflate without a zlib header, as zip entries store it.
      // The stream only ends an inflater it made itself, so close ends this one.
      object : InflaterInputStream(s, Inflater(true)) {
        override fun close() {
          super.close()
          inf.end()
        }
      }
    } else s

    stream = s
    return s
  }

  override val bytes: ByteArray get() {
    // Uses up the single allowed inputStream read.
    return inputStream.use { it.readBytes() }
  }

  /**
   * `true` if this chunk's start-to-end range contains the given [offset].
   */
  private fun containsOffset(chunk: Chunk, offset: Long): Boolean =
    (offset >= chunk.start && offset < chunk.end)

  /**
   * Loads a chunk from the data source and caches it.
   */
  private fun loadChunk(chunk: Chunk): ByteArray {
    val key = "${chunk.start}-${chunk.end}"
    // Locks on the Chunk instance, so concurrent loads of the same instance hit the source once.
    synchronized(chunk) {
      return (cache.get(key) ?: dataSource.readRange(chunk.start, chunk.end).also {
        cache.put(key, it)
      })
    }
  }

  /**
   * Returns the index in [chunks] of the chunk that must be loaded to read the
   * requested range.
   */
  private fun findChunkIndex(startInEntry: Long): Int {
    // Offset of the range start counted from the first chunk's start: entry offset, then local
    // header, then position in entry.
    val rangeStart = startInEntry + zipEntry.startOffsetInChunk + dataOffset

    for ((index, chunk) in chunks.withIndex()) {
      val chunkStart = chunks.first().start + rangeStart
      if (containsOffset(chunk, chunkStart)) {
        return index
      }
    }
    return -1
  }

  /**
   * Data end is the position where deflated data ends; if it doesn't match the end of the chunk,
   * we'll end the chunk there to avoid decompression errors.
   */
  private fun computeDataEnd(chunkBytes: ByteArray, relativeDataStart: Int): Int {
    return if (chunkBytes.size - relativeDataStart > size) {
      val dataEnd = (relativeDataStart + zipEntry.compressedSize).toInt()
      dataEnd
    } else {
      chunkBytes.size
    }
  }

  private fun readEntryData(): ByteArray {
    // The entry's local header sits in the first chunk at startOffsetInChunk.
    val firstChunkBytes = loadChunk(chunks.first())
    dataOffset =
      readLocalDataOffset(firstChunkBytes, zipEntry.startOffsetInChunk)

    return firstChunkBytes.copyOfRange(
      zipEntry.startOffsetInChunk + dataOffset,
      computeDataEnd(
        firstChunkBytes,
        zipEntry.startOffsetInChunk + dataOffset
      )
    )
  }

  /**
   * Reads 'offset' in a local entry's header.
   * @return Length of the local entry header data, to be added to the `startOffset`.
   */
  private fun readLocalDataOffset(data: ByteArray, startOffset: Int): Int {
    val signature: Int = readInt(data, startOffset)
    // Zip local file header signature, read little-endian.
    if (signature != 0x4034b50) {
      throw Exception("Bad local header start offset!")
    }
    // Fixed 30-byte header plus the file name length (offset 26) and extra field length (offset
    // 28).
    val ret: Int = 30 + readShort(data, startOffset + 26) + readShort(data, startOffset + 28)
    return ret
  }

  private fun readChunkBytes(firstChunkIndex: Int): ByteArray {
    return (requestedRange?.let { requestedRange ->
      if (firstChunkIndex == 0) {
        firstChunkData.copyOfRange(
          requestedRange.start.toInt(),
          min(
            requestedRange.start.toInt() + chunkLength(requestedRange).toInt(),
            firstChunkData.size
          )
        )
      } else {
        val firstChunk = chunks[firstChunkIndex]
        // reduce throws on an empty list, so at least one earlier chunk is needed.
        val chunksBefore = firstChunkIndex - 1 downTo 0
        val totalChunkBeforeLength =
          chunksBefore.map { chunks[it] }
            .map { chunkLength(it) }
            .reduce { acc, i -> acc + i }

        val firstChunkBytes = loadChunk(firstChunk)
        // Entry offset of firstChunk's first byte: earlier chunk bytes minus those before the
        // entry data.
        val offset =
          totalChunkBeforeLength - zipEntry.startOffsetInChunk - dataOffset
        val firstChunkStart = (requestedRange.start - offset).toInt()
        val firstChunkEnd =
          min(chunkLength(requestedRange).toInt() + firstChunkStart, firstChunkBytes.size)

        firstChunkBytes.copyOfRange(
          firstChunkStart,
          firstChunkEnd
        )
      }
    }) ?: firstChunkData
  }

  /**
   * Calculates the number of bytes we expect to serve.
   */
  private fun computeRangeSize() = requestedRange?.let { chunkLength(it) } ?: size

  private fun chunkLength(chunk: Chunk) = chunk.end - chunk.start

  /**
   * Zip header fields are little-endian unsigned 16-bit values.
   */
  private fun readShort(data: ByteArray, startOffset: Int): Int {
    return unsignedByte(data[startOffset]) + (unsignedByte(data[startOffset + 1]) shl 8)
  }

  /**
   * Masks sign extension so each byte reads as 0 to 255.
   */
  private fun unsignedByte(b: Byte) = b.toInt() and 0xFF

  private fun readInt(data: ByteArray, startOffset: Int): Int {
    return unsignedByte(data[startOffset]) +
        (unsignedByte(data[startOffset + 1]) shl 8) +
        (unsignedByte(data[startOffset + 2]) shl 16) +
        (unsignedByte(data[startOffset + 3]) shl 24)
  }

  companion object
}
