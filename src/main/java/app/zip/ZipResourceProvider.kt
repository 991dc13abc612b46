/*
 * Maps a zip archive's entries by path and opens each one as a ZipResourceResponse that reads from
 * the shared data source. Entry metadata is built once, at construction. Ranges are allowed only
 * for stored entries (compression method 0), and they are checked before a response is built.
 * Every response shares one LRU cache whose size counts bytes, not entries.
 */
package app.zip

import android.util.LruCache
import app.zip.archive.ZipArchiveInformation
import app.zip.archive.ZipEntry
import app.zip.model.ResourceMetadata

/**
 * Serves the resources of a zip file according to the resource provider API.
 * Supports ranges if entries are not compressed.
 * Maintains an LRU cache for ranges.
 */
class ZipResourceProvider(
  private val dataSource: DataSource,
  val zipArchiveInformation: ZipArchiveInformation,
  private val cacheSize: Int
) : ResourceProvider {
  /**
   * Sized in bytes through sizeOf, so cacheSize is a byte budget shared by every response opened
   * here.
   */
  val cache: LruCache<String, ByteArray> = ByteSizedCache(cacheSize)

  private class ByteSizedCache(maxSize: Int) : LruCache<String, ByteArray>(maxSize) {
    public override fun sizeOf(key: String, value: ByteArray): Int {
      return value.size
    }
  }

  private val entriesByName = zipArchiveInformation.zipEntries.associateBy { it.path }

  override val resources = zipArchiveInformation.zipEntries.map {
    ResourceMetadata(
      path = it.path,
      size = it.uncompressedSize,
      supportsRangeRequests = it.compressionMethod == 0
    )
  }
  private val metadataByName = resources.associateBy { it.path }

  override fun openResource(path: String, options: ReadOptions): Resource {
    val entry = entriesByName[path] ?: throw ResourceException.NotFoundException()
    validateRange(options, entry)
    // An entry's data spans numChunks consecutive descriptors starting at startChunkIndex; subList
    // throws if they run past the end of the list.
    val chunks =
      zipArchiveInformation.dataChunkDescriptors.subList(
        entry.startChunkIndex,
        entry.startChunkIndex + entry.numChunks
      )
    return ZipResourceResponse(
      zipEntry = entry,
      options = options,
      dataSource = dataSource,
      chunks = chunks,
      info = getResourceInfo(path, options),
      cache = cache
    )
  }


  @Throws(ResourceException.NotFoundException::class)
  override fun getResourceInfo(path: String, options: ReadOptions): ResourceMetadata =
    metadataByName[path] ?: throw ResourceException.NotFoundException()


  private fun validateRange(options: ReadOptions, entry: ZipEntry) {
    val range = options.range ?: return
    require(entry.compressionMethod == 0) { "range requests are not supported for compressed resources" }
    // A null end skips this check, since Long.MIN_VALUE never exceeds the size; for example, size
    // 100 allows end 100 but not 101.
    require(entry.uncompressedSize >= (range.end ?: Long.MIN_VALUE)) { "range end is out of the bound of the file" }
    require((range.end ?: Long.MAX_VALUE) > range.start) { "end of range must be greater than start of range: ${range.end} is not greater than ${range.start}" }
    require(range.start >= 0) { "start of range must not be lower than 0" }
    require(range.start < entry.uncompressedSize) { "range start is out of the bound of the file" }
  }

  companion object
}
