/*
 * Serializes the options that EPUB and PDF publications share. writeTo puts the scripted-content
 * flag, the custom CSS and the language into the caller's open object. parse requires all three
 * keys back and throws IOException for the first one that is absent.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.B0
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.j
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * Reader publication options shared by EPUB and PDF.
 */
class SharedReaderPublicationOptions(
    val allowScriptedContent: Boolean,
    val customCss: String,
    val language: String,
) {
    /**
     * Writes in the order allowScriptedContent, customCss, language. parse looks each key up by
     * name, so the order does not matter when reading.
     */
    fun writeTo(generator: g) {
        generator.H0("allowScriptedContent")
        generator.B0(allowScriptedContent)
        generator.H0("customCss")
        // An empty CSS string is still written under its key, so it survives the round trip as
        // empty.
        generator.k1(customCss)
        generator.H0("language")
        generator.k1(language)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SharedReaderPublicationOptions {
            val allowScriptedContent = node.A("allowScriptedContent")
                ?: throw IOException("JsonParser: Property missing when parsing SharedReaderPublicationOptions: 'allowScriptedContent'")
            val customCss = node.A("customCss")
                ?: throw IOException("JsonParser: Property missing when parsing SharedReaderPublicationOptions: 'customCss'")
            val language = node.A("language")
                ?: throw IOException("JsonParser: Property missing when parsing SharedReaderPublicationOptions: 'language'")
            // allowScriptedContent is read with asBoolean, so a JSON null there yields false
            // instead of an error.
            return SharedReaderPublicationOptions(allowScriptedContent.j(), customCss.w(), language.w())
        }
    }
}
