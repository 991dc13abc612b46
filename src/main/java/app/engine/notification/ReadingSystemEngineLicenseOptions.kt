/*
 * Holds the license API key and secret strings. writeTo writes both as string fields into an
 * object the caller opens, as ConfigurationNotification does. Parser.parse requires both
 * properties and throws IOException naming whichever one is missing.
 */
package app.engine.notification

import java.io.IOException
import com.fasterxml.jackson.databind.node.ObjectNode
import p.c.a.c.A
import p.c.a.c.w

/**
 * License key and secret of the reading system engine, written to and read from JSON.
 */
data class ReadingSystemEngineLicenseOptions
(
    val licenseApiKey: String,
    val licenseApiSecret: String,
) {
    fun writeTo(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeFieldName("licenseApiKey")
        generator.writeString(this.licenseApiKey)
        generator.writeFieldName("licenseApiSecret")
        generator.writeString(this.licenseApiSecret)

    }

    companion object Parser {
        /**
         * licenseApiKey is read before licenseApiSecret, so when both are missing the error names
         * licenseApiKey.
         */
        fun parse(node: ObjectNode): ReadingSystemEngineLicenseOptions {
            val licenseApiKey: String =
                {
                    val node = node.A("licenseApiKey") ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiKey'")
                    node.w()
            }()
            val licenseApiSecret: String =
                {
                    val node = node.A("licenseApiSecret") ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiSecret'")
                    node.w()
            }()
            return ReadingSystemEngineLicenseOptions(
                licenseApiKey = licenseApiKey,
                licenseApiSecret = licenseApiSecret
            )
        }
    }
}
