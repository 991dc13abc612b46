/*
 * A single license event is wrapped as a bridge message. LicenseEventNotification writes its
 * LicenseEngineEventData as a nested object after the base fields. Its Parser reads it back and
 * throws IOException when licenseEvent is missing or is not an object.
 */
package app.engine.notification

import app.bridge.envelope.NativeBridgeMessage
import com.telnetro.readingsystem.base.LicenseEngineEventData
import java.io.IOException
import com.fasterxml.jackson.databind.node.ObjectNode
import p.c.a.c.A

sealed class LicenseNotification(type: String): NativeBridgeMessage(type) {
    /**
     * The braces of the nested object are written here, around licenseEvent.writeTo, which emits
     * fields only.
     */
    class LicenseEventNotification(val licenseEvent: LicenseEngineEventData): LicenseNotification(LICENSE_EVENT) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("licenseEvent")
            generator.writeStartObject()
            licenseEvent.writeTo(generator)
            generator.writeEndObject()
        }

        companion object Parser {
            fun parse(node: ObjectNode): LicenseEventNotification {
                val licenseEvent: LicenseEngineEventData = {
                    val node = node.A("licenseEvent") ?: throw IOException("JsonParser: Property missing when parsing LicenseEvent: 'licenseEvent'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing LicenseEngineEventData. Actual: $node")
                    }
                    LicenseEngineEventData.parse(node)
                }()
                return LicenseEventNotification(licenseEvent = licenseEvent)
            }
        }
    }

    companion object {
        /**
         * This is the type LicenseEventNotification passes to the base constructor; parse does not
         * check it.
         */
        const val LICENSE_EVENT = "IReadingSystemEngineLicenseEventNotification"
    }
    override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
        super.writeFields(generator)
    }

}
