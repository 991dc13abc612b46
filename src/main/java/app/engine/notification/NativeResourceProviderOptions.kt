/*
 * writeTo and Parser.parse form a matching pair around an integer id, an optional ResourceMetadata
 * manifest and two flags. writeTo emits fields into an object the caller has already opened. parse
 * rebuilds the data class from an ObjectNode and requires all four properties to be present, even
 * though resourceManifest itself may be null.
 */
package app.engine.notification

import app.zip.resource.ResourceMetadata
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.j
import p.c.a.c.r

/**
 * Options of a native resource provider, written to and read from JSON.
 */
data class NativeResourceProviderOptions
(
    val id: Int,
    val resourceManifest: List<ResourceMetadata>?,
    val useXTelnetroRangeHeader: Boolean,
    val allowRequestsFromHtmlElements: Boolean,
) {
    // Writes fields only, without enclosing braces, so callers must wrap the call in
    // writeStartObject/writeEndObject.
    fun writeTo(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeFieldName("id")
        generator.writeNumber(this.id)
        // A null manifest is written as an explicit null field rather than omitted. This matters
        // because parse throws when the key is absent. An empty list is written as an empty array.
        this.resourceManifest?.let {
        generator.writeFieldName("resourceManifest")
        generator.writeStartArray()
        this.resourceManifest.forEach { value -> 
            run {
                generator.writeStartObject()
                value.writeTo(generator)
                generator.writeEndObject()
            }
        }
        generator.writeEndArray()
        } ?: generator.writeNullField("resourceManifest")
        generator.writeFieldName("useXTelnetroRangeHeader")
        generator.writeBoolean(this.useXTelnetroRangeHeader)
        generator.writeFieldName("allowRequestsFromHtmlElements")
        generator.writeBoolean(this.allowRequestsFromHtmlElements)

    }

    companion object Parser {
        fun parse(node: ObjectNode): NativeResourceProviderOptions {
            val id: Int =
                {
                    val node = node.A("id") ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'id'")
                    node.r()
            }()
            // A present property for which E() is true gives a null manifest. Otherwise every
            // element must be an object and is parsed to ResourceMetadata, failing with
            // IOException on the first one that is not.
            val resourceManifest: List<ResourceMetadata>? =
                {
                    val node = node.A("resourceManifest") ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'resourceManifest'")
                    if (node.E()) null else {
                       node.map {
                        run {
                            if (it is ObjectNode) {
                                ResourceMetadata.parse(it)
                            } else {
                                throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: $it")
                            }
                        }
                    }
                }
            }()
            // Both flags are required, and their values come from j() with no type check here.
            val useXTelnetroRangeHeader: Boolean =
                {
                    val node = node.A("useXTelnetroRangeHeader") ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'useXTelnetroRangeHeader'")
                    node.j()
            }()
            val allowRequestsFromHtmlElements: Boolean =
                {
                    val node = node.A("allowRequestsFromHtmlElements") ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'allowRequestsFromHtmlElements'")
                    node.j()
            }()
            return NativeResourceProviderOptions(
                id = id,
                resourceManifest = resourceManifest,
                useXTelnetroRangeHeader = useXTelnetroRangeHeader,
                allowRequestsFromHtmlElements = allowRequestsFromHtmlElements
            )
        }
    }
}
