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
    val node = required(key, owner)
    if (node.E()) return null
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
 * The reader view options; c() is the publication style, and b(c = ...) gives the options with
 * another one.
 */
data class x1(private val style: a1 = a1()) {
    fun c(): a1 = style

    fun b(c: a1 = style): x1 = x1(c)

    fun writeTo(generator: g) {
        generator.objectField("publicationStyle") { style.writeTo(it) }
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): x1 =
            x1(node.optionalObject("publicationStyle", "ReaderViewOptions", "PublicationStyleOptions") { a1.parse(it) }!!)
    }
}

/**
 * The publication style: a colour scheme override (night mode), a decoration style override (the
 * font), the font scale, the page margins and the letter spacing (in em, 0 is the normal spacing).
 * b(...) gives a copy with the named values changed; c() is the margins.
 */
class a1(
    val colorScheme: c1? = null,
    val decorationStyleOverride: z0? = null,
    val fontScale: Double = 1.0,
    private val margins: RectMargins? = null,
    val letterSpacing: Double = 0.0,
) {
    fun c(): RectMargins? = margins

    fun b(
        colorScheme: c1? = this.colorScheme,
        decorationStyleOverride: z0? = this.decorationStyleOverride,
        fontScale: Double = this.fontScale,
        c: RectMargins? = this.margins,
        letterSpacing: Double = this.letterSpacing,
    ): a1 = a1(colorScheme, decorationStyleOverride, fontScale, c, letterSpacing)

    fun writeTo(generator: g) {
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

        @Throws(IOException::class)
        fun parse(node: q_2): a1 = a1(
            node.optionalObject("colorScheme", NAME, "PublicationStylePalette") { PublicationStylePalette.parse(it) },
            node.optionalObject("decorationStyleOverride", NAME, "DecorationStyle") { z0.parse(it) },
            node.required("fontScale", NAME).l(),
            node.optionalObject("margins", NAME, "RectMargins") { RectMargins.parse(it) },
            node.required("letterSpacing", NAME).l(),
        )
    }
}

/** A font style; c() is its CSS font family. */
data class b1(val fontFamily: String) {
    fun c(): String = fontFamily
}

/** The default font style of a decoration style: a CSS font family. */
data class w0(val defaultFontStyle: String) {
    fun writeTo(generator: g) {
        generator.H0("defaultFontStyle")
        generator.k1(defaultFontStyle)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): w0 = w0(node.required("defaultFontStyle", "DefaultFontStyle").w())
    }
}

/** A font face a decoration style brings: a font family and the URL of its file. */
data class x0(val fontFamily: String, val src: String) {
    fun writeTo(generator: g) {
        generator.H0("fontFamily")
        generator.k1(fontFamily)
        generator.H0("src")
        generator.k1(src)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): x0 = x0(node.required("fontFamily", "FontFace").w(), node.required("src", "FontFace").w())
    }
}

/** A font style for the elements a CSS selector matches. */
data class y0(val selector: String, val fontStyle: w0) {
    fun writeTo(generator: g) {
        generator.H0("selector")
        generator.k1(selector)
        generator.objectField("fontStyle") { fontStyle.writeTo(it) }
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): y0 = y0(
            node.required("selector", "ElementFontStyle").w(),
            node.optionalObject("fontStyle", "ElementFontStyle", "DefaultFontStyle") { w0.parse(it) }
                ?: throw IOException("JsonParser: Expected an object when parsing DefaultFontStyle. Actual: null"),
        )
    }
}

/** A decoration style: the default font style, the font faces it brings and per-element font styles. */
data class z0(val defaultFontStyle: w0, val fontFaces: List<x0>, val elementFontStyles: List<y0>) {
    fun writeTo(generator: g) {
        generator.objectField("defaultFontStyle") { defaultFontStyle.writeTo(it) }
        generator.H0("fontFaces")
        generator.c1()
        fontFaces.forEach { face -> generator.g1(); face.writeTo(generator); generator.E0() }
        generator.D0()
        generator.H0("elementFontStyles")
        generator.c1()
        elementFontStyles.forEach { style -> generator.g1(); style.writeTo(generator); generator.E0() }
        generator.D0()
    }

    companion object {
        private const val NAME = "DecorationStyle"

        @Throws(IOException::class)
        fun parse(node: q_2): z0 = z0(
            node.optionalObject("defaultFontStyle", NAME, "DefaultFontStyle") { w0.parse(it) }
                ?: throw IOException("JsonParser: Expected an object when parsing DefaultFontStyle. Actual: null"),
            node.required("fontFaces", NAME).map { x0.parse(it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing FontFace. Actual: $it")) },
            node.required("elementFontStyles", NAME).map { y0.parse(it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing ElementFontStyle. Actual: $it")) },
        )
    }
}
