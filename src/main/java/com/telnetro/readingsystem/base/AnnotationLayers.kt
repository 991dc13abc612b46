/*
 * Declares the annotation layer contracts of the reader view and the two option types they take,
 * each a map of CSS properties. Both option types share one private writer and one private parser,
 * so their JSON has the same shape and differs only in the owner name given in parse errors.
 */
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
import shared.core.model.locator.SimpleLocator

/**
 * An annotation layer of the reader view: it creates and destroys view annotations, and holds the
 * default options of its view annotations and the layer's own options.
 */
interface AnnotationLayer {
    fun createViewAnnotation(locator: SimpleLocator): ViewAnnotation

    fun destroyViewAnnotation(annotation: ViewAnnotation)

    fun setDefaultViewAnnotationOptions(options: ViewAnnotationOptions)

    fun setOptions(options: AnnotationLayerOptions)
}

/** A view annotation of a layer: where it is, and its options. */
interface ViewAnnotation {
    fun getLocator(): SimpleLocator

    fun setOptions(options: ViewAnnotationOptions)
}

/** The options of an annotation layer: CSS properties of the layer. */
data class AnnotationLayerOptions(val cssProperties: Map<String, String>) {
    fun writeTo(generator: g) = writeCssProperties(generator, cssProperties)

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): AnnotationLayerOptions = AnnotationLayerOptions(parseCssProperties(node, "AnnotationLayerOptions"))
    }
}

/** The options of a view annotation: CSS properties of its highlight. */
data class ViewAnnotationOptions(val cssProperties: Map<String, String>) {
    fun writeTo(generator: g) = writeCssProperties(generator, cssProperties)

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): ViewAnnotationOptions = ViewAnnotationOptions(parseCssProperties(node, "ViewAnnotationOptions"))
    }
}

/**
 * Entries are written in the map's own iteration order; an empty map still gives the cssProperties
 * key, with g1 followed directly by E0.
 */
private fun writeCssProperties(generator: g, cssProperties: Map<String, String>) {
    generator.H0("cssProperties")
    generator.g1()
    for ((name, value) in cssProperties) {
        generator.H0(name)
        generator.k1(value)
    }
    generator.E0()
}

/**
 * owner only feeds the missing-key message; a value that is present but not a q_2 fails with an
 * IOException of its own.
 */
private fun parseCssProperties(node: q_2, owner: String): Map<String, String> {
    val properties = node.A("cssProperties")
        ?: throw IOException("JsonParser: Property missing when parsing $owner: 'cssProperties'")
    if (properties !is q_2) throw IOException("JsonParser: Expected an object when parsing CssProperties. Actual: $properties")
    // Every field value, whatever its kind, becomes a String through w; associate builds a
    // LinkedHashMap, so the properties keep the order fields yields them in, and
    // writeCssProperties writes them back in that order.
    return properties.fields().asSequence().associate { it.key to it.value.w() }
}
