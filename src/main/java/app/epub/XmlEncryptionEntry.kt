/*
 * Writes an encryption entry as three string fields through Jackson and reads it back from an
 * ObjectNode, failing on the first absent property.
 */
package app.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * One EncryptedData entry of META-INF/encryption.xml: the algorithm of its EncryptionMethod, the
 * CipherReference URI as written there, and the resource it names as "/<packageIndex>/<path>"
 * (see common.ResourceUri).
 */
data class XmlEncryptionEntry(
    val algorithm: String,
    val resourcePath: String,
    val uri: String,
) {
    /**
     * Starts no object of its own, so the caller must already be inside one, as
     * ReaderPublicationDecryptResourceRequest arranges with g1 and E0.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeStringField("algorithm", algorithm)
        generator.writeStringField("resourcePath", resourcePath)
        generator.writeStringField("uri", uri)
    }

    companion object Parser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): XmlEncryptionEntry {
            // get gives null for an absent key, which the elvis turns into an IOException naming
            // that key.
            val algorithm = node.get("algorithm")
                ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'algorithm'")
            val resourcePath = node.get("resourcePath")
                ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'resourcePath'")
            val uri = node.get("uri")
                ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'uri'")
            return XmlEncryptionEntry(algorithm.asText(), resourcePath.asText(), uri.asText())
        }
    }
}
