/*
 * Carries what a provider reports about one resource and maps it to and from JSON with Jackson.
 * writeTo adds three fields to an object the caller has already opened, and parse reads them back
 * from an ObjectNode, requiring all three keys.
 */
package app.zip.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * What a resource provider tells of one resource; size is null when unknown.
 */
data class ResourceMetadata(
    val path: String,
    val size: Long?,
    val supportsRangeRequests: Boolean,
) {
    fun writeTo(generator: JsonGenerator) {
        generator.writeStringField("path", path)
        // An unknown size is written as an explicit JSON null, because parse requires the size key
        // to be present.
        if (size != null) generator.writeNumberField("size", size) else generator.writeNullField("size")
        generator.writeBooleanField("supportsRangeRequests", supportsRangeRequests)
    }

    companion object Parser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ResourceMetadata {
            val path = node.get("path")
                ?: throw IOException("JsonParser: Property missing when parsing ResourceMetadata: 'path'")
            // The key must exist even when the size is unknown; a JSON null value is then turned
            // back into a null size through isNull.
            val size = node.get("size")
                ?: throw IOException("JsonParser: Property missing when parsing ResourceMetadata: 'size'")
            val supportsRangeRequests = node.get("supportsRangeRequests")
                ?: throw IOException("JsonParser: Property missing when parsing ResourceMetadata: 'supportsRangeRequests'")
            return ResourceMetadata(
                path = path.asText(),
                size = if (size.isNull) null else size.asLong(),
                supportsRangeRequests = supportsRangeRequests.asBoolean(),
            )
        }
    }
}
