/*
 * Converts a ZIP archive's layout (its data chunk list, its signature and its entry list) from and
 * to the JSON form named in its messages. parse looks up each property with A and throws
 * IOException when a lookup gives null or an element is not a q_2. It hands each element to Chunk,
 * ZipArchiveSignature or ZipEntry. writeJson emits the same three names in the same order and
 * hands each element back to its own writeJson.
 */
package app.zip.archive

import app.zip.model.Chunk
import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.D0
import p.c.a.c.A

/**
 * Describes the data chunks, the signature and the ZIP entries of a ZIP archive.
 */
data class ZipArchiveInformation(
    val dataChunkDescriptors: List<Chunk>,
    val signature: ZipArchiveSignature,
    val zipEntries: List<ZipEntry>,
) {
    /**
     * Any failure aborts the whole parse, so no partly filled ZipArchiveInformation is ever
     * returned.
     */
    companion object Parser {
        @Throws(IOException::class)
        fun parse(node: q_2): ZipArchiveInformation {
            val jsonDataChunkDescriptors = node.A("dataChunkDescriptors")
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveInformation: 'dataChunkDescriptors'")
            // Every element must be a q_2; the first one that is not stops parsing, and its value
            // is put into the message.
            val dataChunkDescriptors = jsonDataChunkDescriptors.map { jsonDataChunkDescriptor ->
                if (jsonDataChunkDescriptor !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing ByteRange. Actual: $jsonDataChunkDescriptor")
                }

                Chunk.parse(jsonDataChunkDescriptor)
            }

            val jsonSignature = node.A("signature")
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveInformation: 'signature'")
            // The signature is a single object rather than a list, so it gets one type check
            // before ZipArchiveSignature.parse.
            if (jsonSignature !is q_2) {
                throw IOException("JsonParser: Expected an object when parsing ZipArchiveSignature. Actual: $jsonSignature")
            }

            val signature = ZipArchiveSignature.parse(jsonSignature)

            val zipEntries =
                (node.A("zipEntries") ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveInformation: 'zipEntries'")).map { jsonZipEntry ->
                    if (jsonZipEntry !is q_2) {
                        throw IOException("JsonParser: Expected an object when parsing ZipEntry. Actual: $jsonZipEntry")
                    }

                    ZipEntry.parse(jsonZipEntry)
                }

            return ZipArchiveInformation(
                dataChunkDescriptors = dataChunkDescriptors,
                signature = signature,
                zipEntries = zipEntries
            )
        }
    }

    /**
     * Writes the names in the order parse reads them. Each list sits between c1 and D0, and each
     * nested element's writeJson sits between g1 and E0.
     */
    fun writeJson(generator: g) {
        with(generator) {
            H0("dataChunkDescriptors")
            c1()
            dataChunkDescriptors.forEach {
                g1()
                it.writeJson(generator)
                E0()
            }
            D0()
            H0("signature")
            g1()
            signature.writeJson(generator)
            E0()
            H0("zipEntries")
            c1()
            zipEntries.forEach {
                g1()
                it.writeJson(generator)
                E0()
            }
            D0()
        }
    }
}
