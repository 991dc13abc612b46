/*
 * Defines the load requests sent over the native bridge, with one subclass per way of loading a
 * publication. Each subclass can write itself through a generator and be rebuilt from a parsed
 * node. Each subclass passes its own type string to NativeBridgeMessage, lets the parent write
 * first, and then writes its own properties in a fixed order, handing nested option objects to
 * their own write methods. The companion parse functions go the other way: they look up every
 * property by name, convert it, and throw IOException when a property is missing or a nested value
 * is not a q_2. A partly valid node therefore never produces a request.
 */
package app.engine.notification

import app.bridge.envelope.NativeBridgeMessage
import app.pdf.publication.PdfPublicationOptions
import app.reader.epub.EpubReaderPublicationOptions
import app.reader.pdf.PdfReaderPublicationOptions
import app.zip.archive.ZipResourceProviderOptions
import com.telnetro.readingsystem.base.ReadingSessionOptions
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.N0
import p.c.a.b.k1
import p.c.a.b.B0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.D0
import p.c.a.c.A
import p.c.a.c.j
import p.c.a.c.r
import p.c.a.c.u
import p.c.a.c.w

/**
 * Sealed, so the load requests are limited to the three subclasses below. The type string goes
 * straight to the NativeBridgeMessage constructor, and this class keeps no state of its own.
 */
internal sealed class EngineLoadRequest(
    type: String
) : NativeBridgeMessage(type) {

    /**
     * Adds nothing to the parent's output. Each subclass calls this first, so the parent's fields
     * come before the subclass's own.
     */
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    /**
     * Request to load a PDF from a data source given by an Int id and a Long size, together with
     * session, publication and reader options. All five properties are always written, and parse
     * requires all five.
     */
    class LoadPdfRequest(
        private val dataSourceId: Int,
        private val dataSourceSize: Long,
        private val readingSessionOptions: ReadingSessionOptions,
        private val pdfPublicationOptions: PdfPublicationOptions,
        private val pdfReaderPublicationOptions: PdfReaderPublicationOptions
    ) :
        EngineLoadRequest("IReadingSystemEngineLoadPdfRequest") {

        override fun writeFields(generator: g) {
            // The parent's fields come first, then the five properties in the order below. Parse
            // looks each property up by name, not by position, so reading back does not depend on
            // this order.
            super.writeFields(generator)

            generator.H0("dataSourceId")
            generator.M0(dataSourceId)

            generator.H0("dataSourceSize")
            generator.N0(dataSourceSize)

            // Each nested option object writes its own properties between the g1 and E0 calls. The
            // option types use differently named methods: writeTo for ReadingSessionOptions and
            // write for the two PDF option types.
            generator.H0("readingSessionOptions")
            generator.g1()
            readingSessionOptions.writeTo(generator)
            generator.E0()

            generator.H0("pdfPublicationOptions")
            generator.g1()
            pdfPublicationOptions.write(generator)
            generator.E0()

            generator.H0("pdfReaderPublicationOptions")
            generator.g1()
            pdfReaderPublicationOptions.write(generator)
            generator.E0()
        }

        companion object {

            /**
             * Rebuilds a LoadPdfRequest from a node. It neither reads nor checks the type string,
             * so the caller must already have picked this subclass. Properties are handled in the
             * order they are written, and the first failure stops parsing with an IOException that
             * names LoadPdf and the property.
             */
            fun parse(node: q_2): LoadPdfRequest {
                val dataSourceId = node.A("dataSourceId")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'dataSourceId'")
                // Only presence is checked above; converting the value to the Int id is left
                // entirely to r().
                val dataSourceIdParsed = dataSourceId.r()

                val dataSourceSize = node.A("dataSourceSize")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'dataSourceSize'")
                val dataSourceSizeParsed = dataSourceSize.u()

                val readingSessionOptions = node.A("readingSessionOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readingSessionOptions'")
                // A nested option must be a q_2. Any other kind of node throws, even when the
                // property is present, and the message includes the node's own text.
                val readingSessionOptionsParsed =
                    if (readingSessionOptions is q_2) {
                        ReadingSessionOptions.parse(readingSessionOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: $readingSessionOptions")
                    }

                val pdfPublicationOptions = node.A("pdfPublicationOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'pdfPublicationOptions'")
                val pdfPublicationOptionsParsed =
                    if (pdfPublicationOptions is q_2) {
                        PdfPublicationOptions.parse(pdfPublicationOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PdfPublicationOptions. Actual: $pdfPublicationOptions")
                    }

                val pdfReaderPublicationOptions = node.A("pdfReaderPublicationOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'pdfReaderPublicationOptions'")
                val pdfReaderPublicationOptionsParsed =
                    if (pdfReaderPublicationOptions is q_2) {
                        PdfReaderPublicationOptions.parse(pdfReaderPublicationOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PdfReaderPublicationOptions. Actual: $pdfReaderPublicationOptions")
                    }

                return LoadPdfRequest(
                    dataSourceIdParsed,
                    dataSourceSizeParsed,
                    readingSessionOptionsParsed,
                    pdfPublicationOptionsParsed,
                    pdfReaderPublicationOptionsParsed
                )
            }
        }
    }

    /**
     * Request to load an EPUB from a data source. It adds a list of encryption method names and an
     * optional ZipResourceProviderOptions. The zip options are the only optional property: a null
     * value is left out when writing, and a missing property parses back to null.
     */
    class LoadEpubRequest(
        private val dataSourceId: Int,
        private val dataSourceSize: Long,
        private val encryptionMethodNames: List<String>,
        private val epubReaderPublicationOptions: EpubReaderPublicationOptions,
        private val readingSessionOptions: ReadingSessionOptions,
        private val zipResourceProviderOptions: ZipResourceProviderOptions?,
    ) :
        EngineLoadRequest("IReadingSystemEngineLoadEpubRequest") {

        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("dataSourceId")
            generator.M0(dataSourceId)

            generator.H0("dataSourceSize")
            generator.N0(dataSourceSize)

            // The names are written one at a time in list order. An empty list still writes the
            // property, so parse never finds it missing.
            generator.H0("encryptionMethodNames")
            generator.c1()
            for (encryptionMethodName in encryptionMethodNames) {
                generator.k1(encryptionMethodName)
            }
            generator.D0()

            generator.H0("epubReaderPublicationOptions")
            generator.g1()
            epubReaderPublicationOptions.write(generator)
            generator.E0()

            generator.H0("readingSessionOptions")
            generator.g1()
            readingSessionOptions.writeTo(generator)
            generator.E0()

            // A null value is skipped entirely rather than written, which matches parse: parse
            // turns a null lookup into null and throws for any present value that is not a q_2.
            if (zipResourceProviderOptions != null) {
                generator.H0("zipResourceProviderOptions")
                generator.g1()
                zipResourceProviderOptions.writeJson(generator)
                generator.E0()
            }
        }

        companion object {

            /**
             * Uses the same missing-property and object checks as LoadPdfRequest.parse, but with
             * LoadEpub in the messages and two extra properties.
             */
            fun parse(node: q_2): LoadEpubRequest {
                val dataSourceId = node.A("dataSourceId")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'dataSourceId'")
                val dataSourceIdParsed = dataSourceId.r()

                val dataSourceSize = node.A("dataSourceSize")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'dataSourceSize'")
                val dataSourceSizeParsed = dataSourceSize.u()

                val encryptionMethodNames = node.A("encryptionMethodNames")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'encryptionMethodNames'")
                // The value is iterated as found, with no kind check like the one applied to
                // nested options. Each child is converted with w(), and an empty value gives an
                // empty list.
                val encryptionMethodNamesParsed = mutableListOf<String>()
                for (encryptionMethodName in encryptionMethodNames) {
                    encryptionMethodNamesParsed.add(encryptionMethodName.w())
                }

                val epubReaderPublicationOptions = node.A("epubReaderPublicationOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'epubReaderPublicationOptions'")
                val epubReaderPublicationOptionsParsed =
                    if (epubReaderPublicationOptions is q_2) {
                        EpubReaderPublicationOptions.parse(epubReaderPublicationOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: $epubReaderPublicationOptions")
                    }

                val readingSessionOptions = node.A("readingSessionOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readingSessionOptions'")
                val readingSessionOptionsParsed =
                    if (readingSessionOptions is q_2) {
                        ReadingSessionOptions.parse(readingSessionOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: $readingSessionOptions")
                    }

                // No elvis throw here: a null lookup is accepted and becomes a null
                // zipResourceProviderOptions.
                val zipResourceProviderOptions = node.A("zipResourceProviderOptions")
                val zipResourceProviderOptionsParsed: ZipResourceProviderOptions? =
                    if (zipResourceProviderOptions == null) {
                        null
                    } else {
                        if (zipResourceProviderOptions is q_2) {
                            ZipResourceProviderOptions.parse(zipResourceProviderOptions)
                        } else {
                            throw IOException("JsonParser: Expected an object when parsing ZipResourceProviderOptions. Actual: $zipResourceProviderOptions")
                        }
                    }

                return LoadEpubRequest(
                    dataSourceIdParsed,
                    dataSourceSizeParsed,
                    encryptionMethodNamesParsed,
                    epubReaderPublicationOptionsParsed,
                    readingSessionOptionsParsed,
                    zipResourceProviderOptionsParsed,
                )
            }
        }
    }

    /**
     * Request to load an EPUB through a NativeResourceProviderOptions instead of a data source id
     * and size. It also carries an OCF hash signature string and a flag for the built-in
     * encryption methods. Every property is required.
     */
    class LoadEpubWithResourceProviderRequest(
        private val epubReaderPublicationOptions: EpubReaderPublicationOptions,
        private val readingSessionOptions: ReadingSessionOptions,
        private val resourceProviderOptions: NativeResourceProviderOptions,
        private val ocfHashSignature: String,
        private val enableBuiltinEncryptionMethods: Boolean,
    ) : EngineLoadRequest("IReadingSystemEngineLoadEpubWithResourceProviderRequest") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("epubReaderPublicationOptions")
            generator.g1()
            epubReaderPublicationOptions.write(generator)
            generator.E0()

            generator.H0("readingSessionOptions")
            generator.g1()
            readingSessionOptions.writeTo(generator)
            generator.E0()

            generator.H0("resourceProviderOptions")
            generator.g1()
            resourceProviderOptions.writeTo(generator)
            generator.E0()

            // Here the plain values come after the nested objects, whereas the other two requests
            // write their data source values first.
            generator.H0("ocfHashSignature")
            generator.k1(ocfHashSignature)

            generator.H0("enableBuiltinEncryptionMethods")
            generator.B0(enableBuiltinEncryptionMethods)
        }

        companion object {

            /**
             * Uses the same missing-property and object checks as the other parse functions, with
             * LoadEpubWithResourceProvider in the messages. The signature is converted with w(),
             * as the EPUB encryption names are, and the flag with j().
             */
            fun parse(node: q_2): LoadEpubWithResourceProviderRequest {
                val epubReaderPublicationOptions = node.A("epubReaderPublicationOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'epubReaderPublicationOptions'")
                val epubReaderPublicationOptionsParsed =
                    if (epubReaderPublicationOptions is q_2) {
                        EpubReaderPublicationOptions.parse(epubReaderPublicationOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: $epubReaderPublicationOptions")
                    }

                val readingSessionOptions = node.A("readingSessionOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readingSessionOptions'")
                val readingSessionOptionsParsed =
                    if (readingSessionOptions is q_2) {
                        ReadingSessionOptions.parse(readingSessionOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: $readingSessionOptions")
                    }

                val resourceProviderOptions = node.A("resourceProviderOptions")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'resourceProviderOptions'")
                val resourceProviderOptionsParsed =
                    if (resourceProviderOptions is q_2) {
                        NativeResourceProviderOptions.parse(resourceProviderOptions)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing NativeResourceProviderOptions. Actual: $resourceProviderOptions")
                    }

                val ocfHashSignature = node.A("ocfHashSignature")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'ocfHashSignature'")
                val ocfHashSignatureParsed = ocfHashSignature.w()

                val enableBuiltinEncryptionMethods = node.A("enableBuiltinEncryptionMethods")
                    ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'enableBuiltinEncryptionMethods'")
                val enableBuiltinEncryptionMethodsParsed = enableBuiltinEncryptionMethods.j()

                return LoadEpubWithResourceProviderRequest(
                    epubReaderPublicationOptionsParsed,
                    readingSessionOptionsParsed,
                    resourceProviderOptionsParsed,
                    ocfHashSignatureParsed,
                    enableBuiltinEncryptionMethodsParsed,
                )
            }
        }
    }
}
