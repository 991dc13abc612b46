/*
 * Names the channels a bridge message can belong to, and converts each between its enum constant
 * and its JSON string form. writeTo emits the string and Parser.parse maps it back, so the two are
 * inverses for every constant.
 */
package app.bridge.envelope

import java.io.IOException

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

enum class NativeBridgeChannelId(val value: String) {
    ANNOTATION_LAYER("ANNOTATION_LAYER"),
    CONSOLE("CONSOLE"),
    CONTENT_POSITION_TIMELINE("CONTENT_POSITION_TIMELINE"),
    RANDOM_ACCESS_DATA_SOURCE("RANDOM_ACCESS_DATA_SOURCE"),
    READER_DOCUMENT_SEARCH("READER_DOCUMENT_SEARCH"),
    READER_PUBLICATION("READER_PUBLICATION"),
    READING_SYSTEM_ENGINE("READING_SYSTEM_ENGINE"),
    RESOURCE_PROVIDER("RESOURCE_PROVIDER"),
    SYNC_MEDIA_TIMELINE("SYNC_MEDIA_TIMELINE"),
    TTS("TTS"),
    VIEW("VIEW");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object Parser {
        // Maps each serialized value to its constant.
        private val lookupMap: HashMap<String, NativeBridgeChannelId> by lazy {
            val map = hashMapOf<String, NativeBridgeChannelId>()
            NativeBridgeChannelId.values().forEach {
                map[it.value] = it
            }
            map
        }

        /**
         * Reads the node as text, so "TTS" yields TTS. A string that matches no constant,
         * including one in a different case such as "tts", throws IOException quoting the node's
         * JSON form.
         */
        fun parse(node: JsonNode): NativeBridgeChannelId {
            return lookupMap[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for NativeBridgeChannelId: '$node'")
        }
    }
}
