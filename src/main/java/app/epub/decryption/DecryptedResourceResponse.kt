package app.epub.decryption

import app.epub.XmlEncryptionEntry
import app.zip.Resource
import app.zip.model.ResourceMetadata
import com.telnetro.readingsystem.base.f
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import z.a.d1
import z.a.o0

/**
 * Decrypts the whole backing resource every time bytes or inputStream is read. Nothing is cached,
 * so each access reads and decrypts again.
 */
class DecryptedResourceResponse(
    private val backingResourceResponse: Resource,
    private val encryptionMethod: f,
    private val xmlEncryptionEntry: XmlEncryptionEntry
) : Resource, o0 {
    override val info: ResourceMetadata
        get() {
            // Range support is always reported as off, which matches the provider refusing ranges
            // for encrypted paths.
            return backingResourceResponse.info.copy(supportsRangeRequests = false, size = backingResourceResponse.info.size)
        }

    override val inputStream: InputStream
        get() = bytes.inputStream()

    override val bytes: ByteArray
        get() {
            val resourceContents = backingResourceResponse.bytes

            return encryptionMethod.a(resourceContents, info, xmlEncryptionEntry)
        }

    override val coroutineContext: CoroutineContext
        get() = d1.IO
}
