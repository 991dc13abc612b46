package com.telnetro.readingsystem.base

import app.reader.epub.EpubReaderPublicationOptions
import app.zip.ZipResourceProvider
import metadata.PublicationTitle

/**
 * An EPUB served by a zip resource provider, with what its config gives for the load; id is the
 * id of the zip's data source.
 */
class EpubSource(
    val resourceProvider: ZipResourceProvider,
    val availablePlayers: List<SyncMediaType>,
    val options: EpubReaderPublicationOptions,
    val id: Int,
    val metadataItems: List<PublicationTitle>,
    val readingSessionOptions: ReadingSessionOptions,
    val encryptionMethods: List<EncryptionMethod>,
)
