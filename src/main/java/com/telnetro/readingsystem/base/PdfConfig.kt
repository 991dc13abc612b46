package com.telnetro.readingsystem.base

import app.pdf.publication.PdfPublicationOptions
import app.reader.pdf.PdfReaderPublicationOptions
import app.zip.DataSource

/**
 * What a PDF is loaded from and with.
 */
class PdfConfig(
    val dataSource: DataSource,
    val readingSessionOptions: ReadingSessionOptions,
    val options: PdfReaderPublicationOptions,
    val pdfPublicationOptions: PdfPublicationOptions,
)

