/*
 * Holds the reader view's style options and moves them to and from nodes. Private helpers carry
 * the shared rules: required throws an IOException for a missing key, optionalObject turns a
 * required key into null, a parsed object or an IOException, and objectField nests a writer
 * between g1 and E0. ReaderViewOptions wraps one PublicationStyleOptions, which holds the palette,
 * decoration style and margins. DecorationStyle in turn holds font faces and per-element font
 * styles, and each of these is parsed by its own companion.
 */
package com.telnetro.readingsystem.base

import app.document.node.RectMargins
import java.io.IOException
import p.c.a.b.D0
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.J0
import p.c.a.b.K0
import p.c.a.b.c1
import p.c.a.b.g
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.l
import p.c.a.c.n_2
import p.c.a.c.w
import p.c.a.c.o0.q_2

/** Reads a required key; a missing one throws as the protocol's parsers do. */
private fun q_2.required(key: String, owner: String): n_2 =
    A(key) ?: throw IOException("JsonParser: Property missing when parsing $owner: '$key'")

/** Reads a required key whose value is an object or null. */
private fun <T> q_2.optionalObject(key: String, owner: String, type: String, parse: (q_2) -> T): T? {
    // The key must exist even when the result is null: a missing key throws here, and only a
    // present node satisfying E() gives null.
    val node = required(key, owner)
    if (node.E()) return null
    // A present node that neither satisfies E() nor is a q_2 throws, and the message names the
    // expected type.
    if (node !is q_2) throw IOException("JsonParser: Expected an object when parsing $type. Actual: $node")
    return parse(node)
}

private fun g.objectField(key: String, write: (g) -> Unit) {
    H0(key)
    g1()
    write(this)
    E0()
}

/**
 * The reader view options: the publication style, and a copy with another one.
 */
data class ReaderViewOptions(private val style: PublicationStyleOptions = PublicationStyleOptions()) {
    fun getPublicationStyle(): PublicationStyleOptions = style

    /**
     * With no argument it returns a new ReaderViewOptions holding the same style.
     */
    fun withChanges(publicationStyle: PublicationStyleOptions = style): ReaderViewOptions = ReaderViewOptions(publicationStyle)

    fun writeTo(generator: g) {
        // The style is never null here, so publicationStyle is always written as a nested object.
        generator.objectField("publicationStyle") { style.writeTo(it) }
    }

    companion object {
        /**
         * publicationStyle goes through optionalObject, so a missing key or a non-object node
         * throws an IOException; the !! requires a non-null result.
         */
        @Throws(IOException::class)
        fun parse(node: q_2): ReaderViewOptions =
            ReaderViewOptions(node.optionalObject("publicationStyle", "ReaderViewOptions", "PublicationStyleOptions") { PublicationStyleOptions.parse(it) }!!)
    }
}

/**
 * The publication style: a colour scheme override (night mode), a decoration style override (the
 * font), the font scale, the page margins and the letter spacing (in em, 0 is the normal spacing).
 * withChanges(...) gives a copy with the named values changed.
 */
class PublicationStyleOptions(
    val colorScheme: PublicationStylePalette? = null,
    val decorationStyleOverride: DecorationStyle? = null,
    val fontScale: Double = 1.0,
    private val margins: RectMargins? = null,
    val letterSpacing: Double = 0.0,
) {
    /**
     * margins is private, so it is read only through getMargins and changed only through
     * withChanges.
     */
    fun getMargins(): RectMargins? = margins

    /**
     * Each parameter defaults to the current value, so withChanges(fontScale = 1.5) copies the
     * other four values and sets only the scale.
     */
    fun withChanges(
        colorScheme: PublicationStylePalette? = this.colorScheme,
        decorationStyleOverride: DecorationStyle? = this.decorationStyleOverride,
        fontScale: Double = this.fontScale,
        margins: RectMargins? = this.margins,
        letterSpacing: Double = this.letterSpacing,
    ): PublicationStyleOptions = PublicationStyleOptions(colorScheme, decorationStyleOverride, fontScale, margins, letterSpacing)

    fun writeTo(generator: g) {
        // Nullable nested values take objectField when present and J0 with the same key when null,
        // so every key appears in both cases; fontScale and letterSpacing go through K0.
        if (colorScheme != null) generator.objectField("colorScheme") { colorScheme.writeTo(it) } else generator.J0("colorScheme")
        if (decorationStyleOverride != null) generator.objectField("decorationStyleOverride") { decorationStyleOverride.writeTo(it) }
        else generator.J0("decorationStyleOverride")
        generator.H0("fontScale")
        generator.K0(fontScale)
        if (margins != null) generator.objectField("margins") { margins.writeTo(it) } else generator.J0("margins")
        generator.H0("letterSpacing")
        generator.K0(letterSpacing)
    }

    companion object {
        private const val NAME = "PublicationStyleOptions"

        /**
         * Reads the five keys in constructor order. All of them must be present, the three nested
         * ones may satisfy E() to give null, and fontScale and letterSpacing are read with l().
         */
        @Throws(IOException::class)
        fun parse(node: q_2): PublicationStyleOptions = PublicationStyleOptions(
            node.optionalObject("colorScheme", NAME, "PublicationStylePalette") { PublicationStylePalette.parse(it) },
            node.optionalObject("decorationStyleOverride", NAME, "DecorationStyle") { DecorationStyle.parse(it) },
            node.required("fontScale", NAME).l(),
            node.optionalObject("margins", NAME, "RectMargins") { RectMargins.parse(it) },
            node.required("letterSpacing", NAME).l(),
        )
    }
}

/** A font style: its CSS font family. */
data class FontStyle(val fontFamily: String) {
}

/** The default font style of a decoration style: a CSS font family. */
data class DefaultFontStyle(val defaultFontStyle: String) {
    /**
     * Writes the family under defaultFontStyle, the key that parse reads back.
     */
    fun writeTo(generator: g) {
        generator.H0("defaultFontStyle")
        generator.k1(defaultFontStyle)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): DefaultFontStyle = DefaultFontStyle(node.required("defaultFontStyle", "DefaultFontStyle").w())
    }
}

/** A font face a decoration style brings: a font family and the URL of its file. */
data class FontFace(val fontFamily: String, val src: String) {
    fun writeTo(generator: g) {
        generator.H0("fontFamily")
        generator.k1(fontFamily)
        generator.H0("src")
        generator.k1(src)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): FontFace = FontFace(node.required("fontFamily", "FontFace").w(), node.required("src", "FontFace").w())
    }
}

/** A font style for the elements a CSS selector matches. */
data class ElementFontStyle(val selector: String, val fontStyle: DefaultFontStyle) {
    /**
     * The font style is always written nested, since it is never null.
     */
    fun writeTo(generator: g) {
        generator.H0("selector")
        generator.k1(selector)
        generator.objectField("fontStyle") { fontStyle.writeTo(it) }
    }

    companion object {
        /**
         * fontStyle must be an object: for E(), optionalObject gives null, and the elvis turns
         * that into an IOException.
         */
        @Throws(IOException::class)
        fun parse(node: q_2): ElementFontStyle = ElementFontStyle(
            node.required("selector", "ElementFontStyle").w(),
            node.optionalObject("fontStyle", "ElementFontStyle", "DefaultFontStyle") { DefaultFontStyle.parse(it) }
                ?: throw IOException("JsonParser: Expected an object when parsing DefaultFontStyle. Actual: null"),
        )
    }
}

/** A decoration style: the default font style, the font faces it brings and per-element font styles. */
data class DecorationStyle(val defaultFontStyle: DefaultFontStyle, val fontFaces: List<FontFace>, val elementFontStyles: List<ElementFontStyle>) {
    fun writeTo(generator: g) {
        generator.objectField("defaultFontStyle") { defaultFontStyle.writeTo(it) }
        generator.H0("fontFaces")
        generator.c1()
        // Each face and element style is wrapped between g1 and E0 inside the c1/D0 pair, matching
        // the objects that parse expects in each array.
        fontFaces.forEach { face -> generator.g1(); face.writeTo(generator); generator.E0() }
        generator.D0()
        generator.H0("elementFontStyles")
        generator.c1()
        elementFontStyles.forEach { style -> generator.g1(); style.writeTo(generator); generator.E0() }
        generator.D0()
    }

    companion object {
        private const val NAME = "DecorationStyle"

        /**
         * defaultFontStyle must be an object, as in ElementFontStyle, and each mapped array
         * element must be a q_2; otherwise the failed cast becomes an IOException naming the
         * element.
         */
        @Throws(IOException::class)
        fun parse(node: q_2): DecorationStyle = DecorationStyle(
            node.optionalObject("defaultFontStyle", NAME, "DefaultFontStyle") { DefaultFontStyle.parse(it) }
                ?: throw IOException("JsonParser: Expected an object when parsing DefaultFontStyle. Actual: null"),
            node.required("fontFaces", NAME).map { FontFace.parse(it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing FontFace. Actual: $it")) },
            node.required("elementFontStyles", NAME).map { ElementFontStyle.parse(it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing ElementFontStyle. Actual: $it")) },
        )
    }
}
