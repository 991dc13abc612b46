/*
 * Responses to loading a publication come in three shapes: EPUB, EPUB with a resource provider,
 * and PDF. Each one carries reader publication data, format-specific publication data and an
 * integer publicationId. The resource-provider shape adds a list of XmlEncryptionEntry. Each class
 * writes its fields after the base fields, nesting every data object in its own JSON object. Its
 * Parser reads them back, treats every property as required, and throws IOException naming the
 * class and property on a missing or mistyped value.
 */
package app.engine.notification

import app.bridge.envelope.NativeBridgeMessage
import app.encryption.XmlEncryptionEntry
import app.publication.epub.EpubPublicationData
import app.publication.pdf.PdfPublicationData
import com.telnetro.readingsystem.base.ReaderPublicationData
import java.io.IOException
import com.fasterxml.jackson.databind.node.ObjectNode
import p.c.a.c.A
import p.c.a.c.r

/**
 * Each subclass passes its LOAD_* constant from the companion as the message type.
 */
sealed class LoadResponse(type: String): NativeBridgeMessage(type) {
    /**
     * Written in the order readerPublication, publication, publicationId; the two data objects
     * become nested JSON objects and the id a JSON number.
     */
    class LoadEpubResponse(val readerPublication: ReaderPublicationData, val publication: EpubPublicationData, val publicationId: Int)
        : LoadResponse(LOAD_EPUB_RESPONSE) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        companion object Parser {
            /**
             * Parsing is strict. Missing properties, and non-object values for the two data
             * fields, throw IOException. publicationId gets no ObjectNode check and goes to r().
             */
            fun parse(node: ObjectNode): LoadEpubResponse {
                val readerPublication: ReaderPublicationData = {
                    val node = node.A("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readerPublication'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $node")
                    }
                    ReaderPublicationData.parse(node)
                }()
                val publication: EpubPublicationData = {
                    val node = node.A("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publication'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing EpubPublicationData. Actual: $node")
                    }
                    EpubPublicationData.parse(node)
                }()
                val publicationId: Int = {
                    val node = node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publicationId'")
                    node.r()
                }()
                return LoadEpubResponse(
                    readerPublication = readerPublication,
                    publication = publication,
                    publicationId = publicationId,
                )
            }
        }
    }

    /**
     * Adds xmlEncryptionEntries to the LoadEpubResponse fields.
     */
    class LoadEpubWithResourceProviderResponse(val readerPublication: ReaderPublicationData, val publication: EpubPublicationData, val publicationId: Int, val xmlEncryptionEntries: List<XmlEncryptionEntry>)
        : LoadResponse(LOAD_EPUB_NATIVE_RESOURCE_PROVIDER_RESPONSE) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("xmlEncryptionEntries")
            // The array is written unconditionally, so an empty list still produces an empty JSON
            // array rather than a missing key.
            generator.writeStartArray()
            // Each entry becomes its own object inside the array. Two entries give an array of two
            // objects in list order.
            xmlEncryptionEntries.forEach { value ->
                run {
                    generator.writeStartObject()
                    value.writeTo(generator)
                    generator.writeEndObject()
                }
            }
            generator.writeEndArray()
        }

        companion object Parser {
            fun parse(node: ObjectNode): LoadEpubWithResourceProviderResponse {
                val readerPublication: ReaderPublicationData = {
                    val node = node.A("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readerPublication'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $node")
                    }
                    ReaderPublicationData.parse(node)
                }()
                val publication: EpubPublicationData = {
                    val node = node.A("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publication'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing EpubPublicationData. Actual: $node")
                    }
                    EpubPublicationData.parse(node)
                }()
                val publicationId: Int = {
                    val node = node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publicationId'")
                    node.r()
                }()
                // The property must exist, but an empty array yields an empty list. Each element
                // must be an ObjectNode; map stops at the first element that is not one, and the
                // whole parse fails with IOException.
                val xmlEncryptionEntries: List<XmlEncryptionEntry> = {
                    val node = node.A("xmlEncryptionEntries") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'xmlEncryptionEntries'")
                    node.map {
                        run {
                            if (it is ObjectNode) {
                                XmlEncryptionEntry.parse(it)
                            } else {
                                throw IOException("JsonParser: Expected an object when parsing XmlEncryptionEntry. Actual: $it")
                            }
                        }
                    }
                }()
                // Named arguments keep the three same-typed-looking fields from being swapped when
                // the constructor changes.
                return LoadEpubWithResourceProviderResponse(
                    readerPublication = readerPublication,
                    publication = publication,
                    publicationId = publicationId,
                    xmlEncryptionEntries = xmlEncryptionEntries,
                )
            }
        }
    }

    /**
     * The PDF counterpart of LoadEpubResponse: same JSON layout, but publication holds
     * PdfPublicationData.
     */
    class LoadPdfResponse(val readerPublication: ReaderPublicationData, val publication: PdfPublicationData, val publicationId: Int)
        : LoadResponse(LOAD_PDF_RESPONSE) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        companion object Parser {
            /**
             * Same strictness as the EPUB parsers; the publication object is handed to
             * PdfPublicationData.parse.
             */
            fun parse(node: ObjectNode): LoadPdfResponse {
                val readerPublication: ReaderPublicationData = {
                    val node = node.A("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readerPublication'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $node")
                    }
                    ReaderPublicationData.parse(node)
                }()
                val publication: PdfPublicationData = {
                    val node = node.A("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publication'")
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing PdfPublicationData. Actual: $node")
                    }
                    PdfPublicationData.parse(node)
                }()
                val publicationId: Int = {
                    val node = node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publicationId'")
                    node.r()
                }()
                return LoadPdfResponse(
                    readerPublication = readerPublication,
                    publication = publication,
                    publicationId = publicationId,
                )
            }
        }
    }

    /**
     * The with-resource-provider constant's name differs from its string value, so search for both
     * when renaming.
     */
    companion object{
        const val LOAD_EPUB_RESPONSE = "IReadingSystemEngineLoadEpubResponse"
        const val LOAD_EPUB_NATIVE_RESOURCE_PROVIDER_RESPONSE = "IReadingSystemEngineLoadEpubWithResourceProviderResponse"
        const val LOAD_PDF_RESPONSE = "IReadingSystemEngineLoadPdfResponse"
    }
    /**
     * Delegates unchanged, so subclasses' super calls still reach the base writer first.
     */
    override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
        super.writeFields(generator)
    }
}
