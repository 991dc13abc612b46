/*
 * Moves the reader's EPUB options to and from JSON. write calls H0 for each key, wraps
 * sharedOptions.writeTo between g1 and E0, and passes isDefault to B0. parse reads both keys back
 * from a q_2 through A.
 */
package app.reader.epub

import com.telnetro.readingsystem.base.SharedReaderPublicationOptions
import java.io.IOException
import p.c.a.b.g
import p.c.a.b.B0
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.g1
import p.c.a.c.A
import p.c.a.c.j
import p.c.a.c.o0.q_2

/**
 * The reader's options for an EPUB publication.
 */
class EpubReaderPublicationOptions(
    val sharedOptions: SharedReaderPublicationOptions,
    val isDefault: Boolean,
) {
    /**
     * Makes no calls around the two keys, so any enclosing ones are the caller's to make; the key
     * names must stay in step with parse.
     */
    fun write(generator: g) {
        generator.H0("sharedOptions")
        generator.g1()
        sharedOptions.writeTo(generator)
        generator.E0()
        generator.H0("isDefault")
        generator.B0(isDefault)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): EpubReaderPublicationOptions {
            val sharedOptions = node.A("sharedOptions")
                ?: throw IOException("JsonParser: Property missing when parsing EpubReaderPublicationOptions: 'sharedOptions'")
            // sharedOptions must be a q_2, while isDefault goes through j with no type check;
            // either key missing fails with an IOException that names it.
            if (sharedOptions !is q_2) {
                throw IOException("JsonParser: Expected an object when parsing SharedReaderPublicationOptions. Actual: $sharedOptions")
            }
            val isDefault = node.A("isDefault")
                ?: throw IOException("JsonParser: Property missing when parsing EpubReaderPublicationOptions: 'isDefault'")
            return EpubReaderPublicationOptions(SharedReaderPublicationOptions.parse(sharedOptions), isDefault.j())
        }
    }
}
