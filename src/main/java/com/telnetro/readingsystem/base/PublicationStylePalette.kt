/*
 * Carries a publication's five style strings and converts them to and from JSON. writeTo emits
 * only field names and values, so the caller must open and close the enclosing object around it.
 * parse reads the same five keys from an ObjectNode and builds the palette.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PublicationStylePalette(
    val accent: String,
    val backgroundDark: String,
    val backgroundLight: String,
    val foregroundDark: String,
    val foregroundLight: String
) {

    /**
     * Fields are written in the fixed order accent, backgroundDark, backgroundLight,
     * foregroundDark, foregroundLight, and these key strings must stay equal to the ones parse
     * reads, or a written palette will not parse back.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("accent")
        generator.writeString(this.accent)
        generator.writeFieldName("backgroundDark")
        generator.writeString(this.backgroundDark)
        generator.writeFieldName("backgroundLight")
        generator.writeString(this.backgroundLight)
        generator.writeFieldName("foregroundDark")
        generator.writeString(this.foregroundDark)
        generator.writeFieldName("foregroundLight")
        generator.writeString(this.foregroundLight)
    }

    companion object {

        @Throws(IOException::class)
        fun parse(node: ObjectNode): PublicationStylePalette {
            // Each key must be present or an IOException names it, and the first missing key in
            // this order is the one reported. A present non-text value is still accepted because
            // asText converts it: for example 12 becomes "12" and a JSON null becomes "null".
            val accentNode = node.get("accent")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'accent'")
            val accentProp = accentNode.asText()
            val backgroundDarkNode = node.get("backgroundDark")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundDark'")
            val backgroundDarkProp = backgroundDarkNode.asText()
            val backgroundLightNode = node.get("backgroundLight")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundLight'")
            val backgroundLightProp = backgroundLightNode.asText()
            val foregroundDarkNode = node.get("foregroundDark")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundDark'")
            val foregroundDarkProp = foregroundDarkNode.asText()
            val foregroundLightNode = node.get("foregroundLight")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundLight'")
            val foregroundLightProp = foregroundLightNode.asText()
            return PublicationStylePalette(
                accent = accentProp,
                backgroundDark = backgroundDarkProp,
                backgroundLight = backgroundLightProp,
                foregroundDark = foregroundDarkProp,
                foregroundLight = foregroundLightProp
            )
        }
    }
}

