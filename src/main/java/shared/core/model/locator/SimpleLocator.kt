/*
 * Holds a publication identifier and a locator value. writeTo passes each field name and then its
 * value to the generator in a fixed order, and parse reads the same two names back from a node.
 * Parsing throws IOException when either field is missing.
 */
package shared.core.model.locator

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * A position or range in a publication, as the engine writes it: a document path with a fragment.
 * publicationIdentifier names the publication it belongs to.
 */
data class SimpleLocator(val publicationIdentifier: String, val value: String) {
    /**
     * The order is publicationIdentifier then value, each name just before its value.
     */
    fun writeTo(generator: g) {
        generator.H0("publicationIdentifier")
        generator.k1(publicationIdentifier)
        generator.H0("value")
        generator.k1(value)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SimpleLocator {
            val publicationIdentifier = node.A("publicationIdentifier")
                ?: throw IOException("JsonParser: Property missing when parsing SimpleLocatorData: 'publicationIdentifier'")
            val value = node.A("value")
                ?: throw IOException("JsonParser: Property missing when parsing SimpleLocatorData: 'value'")
            return SimpleLocator(publicationIdentifier.w(), value.w())
        }
    }
}
