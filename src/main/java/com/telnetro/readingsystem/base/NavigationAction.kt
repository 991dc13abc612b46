/*
 * Maps reader navigation commands to and from JSON strings. writeTo emits an entry's wireName, and
 * parse looks a node's text up in a name-to-entry map that is built lazily on first use. Unknown
 * text is rejected with IOException.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class NavigationAction(
    val wireName: String
) {
    NEXT_CONTENT_RANGE("NEXT_CONTENT_RANGE"),
    PREVIOUS_CONTENT_RANGE("PREVIOUS_CONTENT_RANGE"),
    NEXT_RENDERABLE_PAGE("NEXT_RENDERABLE_PAGE"),
    PREVIOUS_RENDERABLE_PAGE("PREVIOUS_RENDERABLE_PAGE"),
    CURRENT("CURRENT"),
    GOTO("GOTO");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(wireName)
    }

    companion object {
        private val lookup: Lazy<HashMap<String, NavigationAction>> = lazy {
            val map = HashMap<String, NavigationAction>()
            for (value in values()) {
                map[value.wireName] = value
            }
            map
        }

        private val lookupMap: Map<String, NavigationAction>
            get() = lookup.value

        @Throws(IOException::class)
        fun parse(node: JsonNode): NavigationAction {
            // Matching is exact and case-sensitive, so "next_content_range" throws, and the
            // message includes the whole node.
            return lookupMap[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for NavigationAction: '" + node + "'")
        }
    }
}
