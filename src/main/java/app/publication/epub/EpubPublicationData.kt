/*
 * Writes the title as one field and parses it back, keeping a null title null.
 */
package app.publication.epub

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * The loaded EPUB: the title of its package document, null when it has none.
 */
class EpubPublicationData(val title: String?) {
    /**
     * title goes to k1 as it is, null included.
     */
    fun writeTo(generator: g) {
        generator.H0("title")
        generator.k1(title)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): EpubPublicationData {
            // The key must be present even for a null title; E() on its node then selects null.
            val title = node.A("title")
                ?: throw IOException("JsonParser: Property missing when parsing EpubPublicationData: 'title'")
            return EpubPublicationData(if (title.E()) null else title.w())
        }
    }
}
