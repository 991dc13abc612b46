/*
 * Adapts a loaded PDF package to the shared Publication base. It passes the package's publication
 * id and reader publication up, and its resource access always fails.
 */
package reading.engine

import app.core.api.error.ReadException
import app.reader.pdf.PdfReaderPublicationOptions
import app.zip.ResourceProvider
import channel.BridgeChannel
import channel.FileAccess
import channel.PdfPackage
import com.telnetro.readingsystem.base.PdfPublication

/**
 * A PDF the engine loaded. A PDF has pages, not resources, so fetchResource fails.
 */
class PdfPublicationImpl(
    val pdfSource: PdfPackage,
    options: PdfReaderPublicationOptions,
    fileAccess: FileAccess,
    rendererChannel: BridgeChannel,
    messageChannel: BridgeChannel,
    engine: ReadingSystemEngineImpl,
    imageDecoderChannel: BridgeChannel,
) : Publication(pdfSource.publicationId, pdfSource.readerPublication, engine, imageDecoderChannel), PdfPublication {

    /**
     * Every call throws ReadException, so code asking a publication for its resource provider has
     * to expect this failure for PDFs.
     */
    override suspend fun resourceProvider(): ResourceProvider = throw ReadException("A PDF publication has no resources")
}
