/*
 * Declares an opened resource's metadata, content stream and content bytes.
 */
package app.zip

import app.zip.model.ResourceMetadata
import java.io.InputStream

/**
 * One opened resource of a ResourceProvider.
 */
interface Resource {
    val info: ResourceMetadata
    val inputStream: InputStream
    val bytes: ByteArray
}
