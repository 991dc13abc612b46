/*
 * Asks for and describes the navigation items that refer to a location in a publication. A
 * ReaderPublicationLocation fetches them asynchronously: it takes NavigationItemReferencesOptions
 * and reports either NavigationItemReferences or a ReadException through callbacks. The options
 * and each reference write themselves to a generator and parse back from a q_2 node, which
 * requires every key and throws an IOException naming any missing one.
 */
package com.telnetro.readingsystem.base

import app.error.ReadException
import java.io.IOException
import p.c.a.b.B0
import p.c.a.b.D0
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.c1
import p.c.a.b.g
import p.c.a.c.A
import p.c.a.c.j
import p.c.a.c.r
import p.c.a.c.o0.q_2

/** A location in a publication, whose referring navigation items can be fetched. */
interface ReaderPublicationLocation {
    /**
     * Results arrive through ok and failures through err, rather than as a return value.
     */
    fun fetchNavigationItemReferences(options: NavigationItemReferencesOptions, ok: (NavigationItemReferences) -> Unit, err: (ReadException) -> Unit)
}

/**
 * Which navigation items to fetch: those of the given collections whose document holds the
 * location, with their parent items too when includeParents is set.
 */
data class NavigationItemReferencesOptions(val collectionTypes: List<NavigationCollectionType>, val includeParents: Boolean) {
    fun writeTo(generator: g) {
        generator.H0("collectionTypes")
        // The collection types are written between c1 and D0, each one by its own writeTo, so an
        // empty list still names the key with no elements.
        generator.c1()
        collectionTypes.forEach { it.writeTo(generator) }
        generator.D0()
        generator.H0("includeParents")
        generator.B0(includeParents)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): NavigationItemReferencesOptions {
            val collectionTypes = node.A("collectionTypes")
                ?: throw IOException("JsonParser: Property missing when parsing NavigationItemReferencesOptions: 'collectionTypes'")
            val includeParents = node.A("includeParents")
                ?: throw IOException("JsonParser: Property missing when parsing NavigationItemReferencesOptions: 'includeParents'")
            // collectionTypes is mapped element by element through NavigationCollectionType.parse,
            // so one bad entry fails the whole parse; includeParents is read with j().
            return NavigationItemReferencesOptions(collectionTypes.map { NavigationCollectionType.parse(it) }, includeParents.j())
        }
    }
}

/** The navigation items fetched for a location. */
class NavigationItemReferences(private val references: List<NavigationItemReference>) {
    /**
     * Returns the list given at construction itself, not a copy.
     */
    fun getReferences(): List<NavigationItemReference> = references
}

/**
 * A navigation item that refers to a location: index is its place among the items of its collection,
 * counted in document order (nested items after their parent).
 */
data class NavigationItemReference(val collectionType: NavigationCollectionType, val index: Int) {

    fun writeTo(generator: g) {
        generator.H0("collectionType")
        collectionType.writeTo(generator)
        generator.H0("index")
        generator.M0(index)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): NavigationItemReference {
            val collectionType = node.A("collectionType")
                ?: throw IOException("JsonParser: Property missing when parsing NavigationItemReference: 'collectionType'")
            val index = node.A("index")
                ?: throw IOException("JsonParser: Property missing when parsing NavigationItemReference: 'index'")
            return NavigationItemReference(NavigationCollectionType.parse(collectionType), index.r())
        }
    }
}
