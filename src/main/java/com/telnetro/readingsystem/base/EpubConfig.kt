package com.telnetro.readingsystem.base

import app.reader.epub.EpubReaderPublicationOptions
import app.zip.DataSource
import app.zip.archive.ZipResourceProviderOptions
import metadata.PublicationTitle

/**
 * What an EPUB is loaded from and with: its bytes, the reading session, the reader options, the
 * encryption methods of its encrypted resources and the metadata kept with it.
 */
class EpubConfig(
    val dataSource: DataSource,
    val readingSessionOptions: ReadingSessionOptions,
    val options: EpubReaderPublicationOptions,
    val encryptionMethods: List<EncryptionMethod> = emptyList(),
    val metadataItems: List<PublicationTitle> = emptyList(),
    val availablePlayers: List<SyncMediaType> = emptyList(),
    val zipResourceProviderOptions: ZipResourceProviderOptions = ZipResourceProviderOptions(),
)

