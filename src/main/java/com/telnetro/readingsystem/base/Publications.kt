/*
 * Declares what a loaded publication offers the reader. Operations that may fail report through ok
 * and err callbacks carrying a ReadException rather than by returning a value. EPUB publications
 * add sync media timeline creation for a list of documents, while PDF publications add nothing.
 */
package com.telnetro.readingsystem.base

import app.error.ReadException
import shared.core.model.locator.SimpleLocator

/**
 * A loaded publication: the reader view's state while it shows this publication, its reader
 * documents, the bytes of its resources, what the load told of it, its identifier, the sync media it
 * offers, and locations in it (none for a locator of another publication).
 */
interface ReadingSystemPublication {
    fun observeReaderViewState(onState: (ReaderViewStateData) -> Unit, onError: (ReadException) -> Unit)

    fun getReaderDocuments(): List<ReaderDocument>

    fun fetchResource(src: String, ok: (ByteArray) -> Unit, err: (ReadException) -> Unit)

    fun getReaderPublicationData(): ReaderPublicationData

    fun getIdentifier(): String

    fun getSyncMediaTypes(): List<SyncMediaType>

    /**
     * Callers must check the result for null before they call fetchNavigationItemReferences on it.
     */
    fun getLocation(locator: SimpleLocator): ReaderPublicationLocation?
}

/** An EPUB publication, which can make the sync media timeline of its documents' media overlays. */
interface EpubPublication : ReadingSystemPublication {
    fun createSyncMediaTimeline(documents: List<ReaderDocument>, ok: (Timeline) -> Unit, err: (ReadException) -> Unit)
}

/** A PDF publication. */
interface PdfPublication : ReadingSystemPublication

/** A sync media timeline of a publication, which a player plays. */
interface Timeline

