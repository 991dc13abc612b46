/*
 * Base of the bridge messages: writeFields emits only the type key, and subclasses append their
 * own keys after calling super.
 */
package app.bridge.envelope

import com.fasterxml.jackson.core.JsonGenerator

open class NativeBridgeMessage(
    val type: String
) {
    open fun writeFields(generator: JsonGenerator) {
        generator.apply {
            writeFieldName("type")
            writeString(type)
        }
    }

    companion object
}
