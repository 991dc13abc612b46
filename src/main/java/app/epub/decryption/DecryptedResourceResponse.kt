/*
 * Presents a backing resource in decrypted form: each read of bytes, or of inputStream (which
 * wraps bytes), fetches the backing bytes again and passes them, with this wrapper's metadata and
 * the encryption.xml entry, to the encryption method's decrypt, with nothing cached between reads.
 */
package app.epub.decryption

import app.epub.XmlEncryptionEntry
import app.zip.Resource
import app.zip.model.ResourceMetadata
import com.telnetro.readingsystem.base.EncryptionMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.InputStream
import kotlin.coroutines.CoroutineContext

class DecryptedResourceResponse(
    private val backingResourceResponse: Resource,
    private val encryptionMethod: EncryptionMethod,
    private val xmlEncryptionEntry: XmlEncryptionEntry
) : Resource, CoroutineScope {
    /**
     * Keeps the backing metadata and size but turns range requests off, since bytes decrypts the
     * whole content at once.
     */
    override val info: ResourceMetadata
        get() {
            return backingResourceResponse.info.copy(supportsRangeRequests = false, size = backingResourceResponse.info.size)
        }

    override val inputStream: InputStream
        get() = bytes.inputStream()

    override val bytes: ByteArray
        get() {
            val resourceContents = backingResourceResponse.bytes

            return encryptionMethod.decrypt(resourceContents, info, xmlEncryptionEntry)
        }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO
}
