/*
 * Models the notifications an annotation layer sends about one of its view annotations: a click, a
 * context menu request, or the annotation entering or leaving view. Each variant's parse turns a
 * JSON object into that variant and throws IOException for any missing key. Its writeFields writes
 * the inherited type field followed by the same keys. The two mouse-event variants pass their
 * nested event object to MouseEngineEventData for both reading and writing, and open and close the
 * wrapping object themselves.
 */
package app.bridge.messages.annotation

import com.telnetro.readingsystem.base.MouseEngineEventData

import java.io.IOException

import app.bridge.envelope.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * The private constructor means only classes nested inside this body can extend it, so the three
 * variants below are the full set and a when over them needs no else branch.
 */
sealed class AnnotationLayerNotification private constructor(type: String) : NativeBridgeMessage(type = type) {
    override fun writeFields(generator: JsonGenerator) {
        super.writeFields(generator)
    }

    class ViewAnnotationClickEventNotification(
        val layerId: Int,
        val viewAnnotationId: Int,
        val clickEvent: MouseEngineEventData
    ) : AnnotationLayerNotification(type = "IAnnotationLayerViewAnnotationClickEventNotification") {
        companion object {
            /**
             * layerId and viewAnnotationId are read with asInt, and only an absent key throws.
             * clickEvent must also be a JSON object, so an array or scalar value is rejected
             * before it reaches MouseEngineEventData.
             */
            fun parse(node: ObjectNode): ViewAnnotationClickEventNotification {
                return ViewAnnotationClickEventNotification(
                    layerId = node.get("layerId")?.asInt() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationClickEvent: 'layerId'"
                    ),
                    viewAnnotationId = node.get("viewAnnotationId")?.asInt() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationClickEvent: 'viewAnnotationId'"
                    ),
                    clickEvent = node.get("clickEvent")?.let {
                        // After this check the value is smart-cast to ObjectNode, which lets it be
                        // passed straight to fromNode.
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $it")
                        }
                        MouseEngineEventData.fromNode(
                            it
                        )
                    } ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationClickEvent: 'clickEvent'"
                    )
                )
            }
        }

        /**
         * Produces, for example,
         * {"type":"IAnnotationLayerViewAnnotationClickEventNotification","layerId":2,"viewAnnotationId":7,"clickEvent":{...}},
         * once the caller has opened the outer object and will later close it.
         */
        override fun writeFields(generator: JsonGenerator) {
            super.writeFields(generator)
            generator.apply {
                writeFieldName("layerId")
                writeNumber(layerId)
                writeFieldName("viewAnnotationId")
                writeNumber(viewAnnotationId)
                writeFieldName("clickEvent")
                writeStartObject()
                // The event writes its fields through the same generator, inside the object opened above.
                clickEvent.writeTo(this)

                // Closes the nested object so that any keys written afterwards belong to the outer
                // object again.
                writeEndObject()
            }
        }
    }

    class ViewAnnotationContextMenuEventNotification(
        val layerId: Int,
        val viewAnnotationId: Int,
        val contextMenuEvent: MouseEngineEventData
    ) : AnnotationLayerNotification(type = "IAnnotationLayerViewAnnotationContextMenuEventNotification") {
        companion object {
            /**
             * Follows the same rules as the click variant, but reads the event from the
             * contextMenuEvent key, and its error messages name the context menu event.
             */
            fun parse(node: ObjectNode): ViewAnnotationContextMenuEventNotification {
                return ViewAnnotationContextMenuEventNotification(
                    layerId = node.get("layerId")?.asInt() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationContextMenuEvent: 'layerId'"
                    ),
                    viewAnnotationId = node.get("viewAnnotationId")?.asInt() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationContextMenuEvent: 'viewAnnotationId'"
                    ),
                    contextMenuEvent = node.get("contextMenuEvent")?.let {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $it")
                        }
                        MouseEngineEventData.fromNode(
                            it
                        )
                    } ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationContextMenuEvent: 'contextMenuEvent'"
                    )
                )
            }
        }

        override fun writeFields(generator: JsonGenerator) {
            super.writeFields(generator)
            generator.apply {
                writeFieldName("layerId")
                writeNumber(layerId)
                writeFieldName("viewAnnotationId")
                writeNumber(viewAnnotationId)
                writeFieldName("contextMenuEvent")
                writeStartObject()
                // The event object is nested under contextMenuEvent, not clickEvent, matching the
                // key that parse reads.
                contextMenuEvent.writeTo(this)

                writeEndObject()
            }
        }
    }

    class ViewAnnotationInViewNotification(
        val layerId: Int,
        val viewAnnotationId: Int,
        val inView: Boolean
    ) : AnnotationLayerNotification(type = "IAnnotationLayerViewAnnotationInViewNotification") {
        companion object {
            /**
             * inView is read with asBoolean, so a present key always yields a value and only its
             * absence throws.
             */
            fun parse(node: ObjectNode): ViewAnnotationInViewNotification {
                return ViewAnnotationInViewNotification(
                    layerId = node.get("layerId")?.asInt() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationInView: 'layerId'"
                    ),
                    viewAnnotationId = node.get("viewAnnotationId")?.asInt() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationInView: 'viewAnnotationId'"
                    ),
                    inView = node.get("inView")?.asBoolean() ?: throw IOException(
                        "JsonParser: Property missing when parsing ViewAnnotationInView: 'inView'"
                    )
                )
            }
        }

        /**
         * Has no nested object, so all three keys are written flat after type, for example layerId
         * 2, viewAnnotationId 7, inView true.
         */
        override fun writeFields(generator: JsonGenerator) {
            super.writeFields(generator)
            generator.apply {
                writeFieldName("layerId")
                writeNumber(layerId)
                writeFieldName("viewAnnotationId")
                writeNumber(viewAnnotationId)
                writeFieldName("inView")
                writeBoolean(inView)
            }
        }
    }
}
