/*
 * Represents an error reply on the bridge. parse builds one from a JSON object, requiring
 * errorType and message and reading namespace and stack when present. writeFields writes the same
 * keys back after the inherited type field.
 */
package app.bridge.envelope

import java.io.IOException

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class NativeBridgeErrorResponse(
    val errorType: String,
    val message: String,
    val namespace: String? = null,
    val stack: String? = null
) : NativeBridgeMessage(type = "INativeBridgeErrorResponse") {
    companion object {
        /**
         * A required key that is absent throws IOException naming that key; the optional keys
         * simply stay null.
         */
        fun parse(node: ObjectNode): NativeBridgeErrorResponse {
            return NativeBridgeErrorResponse(
                errorType = node.get("errorType")?.asText()
                    ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'errorType'"),
                message = node.get("message")?.asText() ?: throw IOException(
                    "JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'message'"
                ),
                namespace = node.get("namespace")?.asText(),
                stack = node.get("stack")?.asText()
            )
        }
    }

    /**
     * Writes the optional keys only when they are set, so a response parsed without namespace is
     * written back without it. The caller must already have opened the enclosing object.
     */
    override fun writeFields(generator: JsonGenerator) {
        super.writeFields(generator)
        generator.apply {
            writeFieldName("errorType")
            writeString(errorType)
            writeFieldName("message")
            writeString(message)
            namespace?.let {
                writeFieldName("namespace")
                writeString(namespace)
            }
            stack?.let {
                writeFieldName("stack")
                writeString(stack)
            }
        }
    }
}
