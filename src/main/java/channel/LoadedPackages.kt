package channel

import app.core.publication.document.epub.PackageDocument
import app.core.publication.document.epub.PackageMetadata
import app.core.publication.document.epub.PublicationMetadataSource
import app.document.node.LocalizableString
import app.epub.XmlEncryptionEntry
import app.publication.epub.EpubPublicationData
import app.publication.pdf.PdfPublicationData
import com.telnetro.readingsystem.base.ReaderPublicationData

/**
 * A loaded EPUB as the engine reported it, with the id of the data source it was read from.
 */
class EpubPackage(
    val publicationId: Int,
    val readerPublication: ReaderPublicationData,
    val publication: EpubPublicationData,
    val xmlEncryptionEntries: List<XmlEncryptionEntry>,
    val dataSourceId: Int,
) {
    /**
     * The package document, with the title of its metadata.
     */
    val document = PublicationMetadataSource(
        PackageDocument(PackageMetadata(publication.title?.let { LocalizableString(null, null, it) }))
    )
}

/**
 * A loaded PDF as the engine reported it.
 */
class PdfPackage(
    val publicationId: Int,
    val readerPublication: ReaderPublicationData,
    val publication: PdfPublicationData,
)
