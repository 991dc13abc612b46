/*
 * Holds a string with optional direction and language, writes its three fields to a generator and
 * rebuilds it from a node that must carry all three keys, even null ones.
 */
package app.document.node

import java.io.IOException

import p.c.a.b.g

import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.b.J0
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.w

data class LocalizableString(
        val dir: TextDirection?,
        val lang: String?,
        val value: String) {
    /**
     * Writes fields only, so the caller opens and closes the enclosing structure. A null dir or
     * lang is passed as its key to J0 instead of being skipped.
     */
    fun writeTo(generator: g) {
        if (dir != null) {
            generator.H0("dir")
            dir.writeTo(generator)
        } else {
            generator.J0("dir")
        }
        if (lang != null) {
            generator.H0("lang")
            generator.k1(lang)
        } else {
            generator.J0("lang")
        }
        generator.H0("value")
        generator.k1(value)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): LocalizableString {
            val dirNode = node.A("dir") ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'dir'")
            // An absent key throws above; a present value where E() is true maps to null,
            // otherwise TextDirection.parse throws on an unknown code.
            val dir = (if (dirNode.E()) null else TextDirection.parse(dirNode))

            val langNode = node.A("lang") ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'lang'")
            val lang = (if (langNode.E()) null else langNode.w())

            val valueNode = node.A("value") ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'value'")
            val value = valueNode.w()

            return LocalizableString(
                    dir,
                    lang,
                    value
            )

        }
    }
}
