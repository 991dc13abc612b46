/*
 * Names the kinds of envelope exchanged over the bridge and maps each kind to and from its JSON
 * string form, with the same writeTo and parse pair as the channel id enum.
 */
package app.bridge.envelope

import java.io.IOException

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

enum class NativeEnvelopeType(val value: String) {
    BRIDGE_READY("BRIDGE_READY"),
    NOTIFICATION("NOTIFICATION"),
    REQUEST("REQUEST"),
    RESPONSE_SUCCESS("RESPONSE_SUCCESS"),
    RESPONSE_ERROR("RESPONSE_ERROR");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object Parser {
        // Maps each serialized value to its constant.
        private val lookupMap: HashMap<String, NativeEnvelopeType> by lazy {
            val map = hashMapOf<String, NativeEnvelopeType>()
            NativeEnvelopeType.values().forEach {
                map[it.value] = it
            }
            map
        }

        /**
         * Matching is exact on the node's text, so "REQUEST" gives REQUEST and any unknown text
         * throws IOException.
         */
        fun parse(node: JsonNode): NativeEnvelopeType {
            return lookupMap[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for NativeEnvelopeType: '$node'")
        }
    }
}
