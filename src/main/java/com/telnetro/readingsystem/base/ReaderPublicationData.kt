/*
 * Writes and parses what a publication load reports. writeTo emits identifier, then
 * readerDocuments and syncMediaTypes each between c1 and D0, then layout. parse reads the same
 * four keys and throws an IOException if any of them is missing.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.D0
import p.c.a.b.H0
import p.c.a.b.c1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * What a load tells of the publication as the reader shows it: a stable identifier (the same for
 * the same book on each load), the paths of its reader documents in reading order, and the kinds
 * of sync media it offers, and its layout.
 */
class ReaderPublicationData(
    val identifier: String,
    val readerDocuments: List<String>,
    val syncMediaTypes: List<SyncMediaType>,
    val layout: PublicationLayout = PublicationLayout.REFLOWABLE,
) {
    fun writeTo(generator: g) {
        generator.H0("identifier")
        generator.k1(identifier)
        generator.H0("readerDocuments")
        generator.c1()
        // Paths are written in list order, and parse maps them in the same order, so the reading
        // order survives a round trip.
        for (readerDocument in readerDocuments) {
            generator.k1(readerDocument)
        }
        generator.D0()
        generator.H0("syncMediaTypes")
        generator.c1()
        for (syncMediaType in syncMediaTypes) {
            syncMediaType.writeTo(generator)
        }
        generator.D0()
        generator.H0("layout")
        // layout is written as its enum name by PublicationLayout.writeTo.
        layout.writeTo(generator)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): ReaderPublicationData {
            val identifier = node.A("identifier")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'identifier'")
            val readerDocuments = node.A("readerDocuments")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'readerDocuments'")
            val syncMediaTypes = node.A("syncMediaTypes")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'syncMediaTypes'")
            // The constructor defaults layout to REFLOWABLE, but parse requires the key, so data
            // without a layout throws instead of getting the default.
            val layout = node.A("layout")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'layout'")
            // Each list element is converted on its own: documents with w(), and media types with
            // SyncMediaType.parse.
            return ReaderPublicationData(
                identifier.w(),
                readerDocuments.map { it.w() },
                syncMediaTypes.map { SyncMediaType.parse(it) },
                PublicationLayout.parse(layout),
            )
        }
    }
}
