package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.g
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * An annotation layer of the reader view: a(locator) creates a view annotation there, b removes
 * one, c sets the default options of its view annotations and e the layer's own options.
 */
interface q1 {
    fun a(locator: p.b.a.d.a): p1

    fun b(annotation: p1)

    fun c(options: s1)

    fun e(options: r1)
}

/** A view annotation of a layer: b() is where it is, c sets its options. */
interface p1 {
    fun b(): p.b.a.d.a

    fun c(options: s1)
}

/** The options of an annotation layer: CSS properties of the layer. */
data class r1(val cssProperties: Map<String, String>) {
    fun writeTo(generator: g) = writeCssProperties(generator, cssProperties)

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): r1 = r1(parseCssProperties(node, "AnnotationLayerOptions"))
    }
}

/** The options of a view annotation: CSS properties of its highlight. */
data class s1(val cssProperties: Map<String, String>) {
    fun writeTo(generator: g) = writeCssProperties(generator, cssProperties)

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): s1 = s1(parseCssProperties(node, "ViewAnnotationOptions"))
    }
}

private fun writeCssProperties(generator: g, cssProperties: Map<String, String>) {
    generator.H0("cssProperties")
    generator.g1()
    for ((name, value) in cssProperties) {
        generator.H0(name)
        generator.k1(value)
    }
    generator.E0()
}

private fun parseCssProperties(node: q_2, owner: String): Map<String, String> {
    val properties = node.A("cssProperties")
        ?: throw IOException("JsonParser: Property missing when parsing $owner: 'cssProperties'")
    if (properties !is q_2) throw IOException("JsonParser: Expected an object when parsing CssProperties. Actual: $properties")
    return properties.fields().asSequence().associate { it.key to it.value.w() }
}
