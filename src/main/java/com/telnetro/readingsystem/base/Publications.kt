package com.telnetro.readingsystem.base

import app.error.ReadException
import shared.core.model.locator.SimpleLocator

/**
 * A loaded publication: a(onState, onError) observes the reader view's state while it shows this
 * publication, b() gives its reader documents, c(src) the bytes of one of its resources, d() what
 * the load told of it (its layout with c()), e() its identifier, f() the sync media it offers and
 * h(locator) a location in it (null for a locator of another publication).
 */
interface ReadingSystemPublication {
    fun a(onState: (ReaderViewStateData) -> Unit, onError: (ReadException) -> Unit)

    fun b(): List<ReaderDocument>

    fun c(src: String, ok: (ByteArray) -> Unit, err: (ReadException) -> Unit)

    fun d(): ReaderPublicationData

    fun e(): String

    fun f(): List<SyncMediaType>

    fun h(locator: SimpleLocator): ReaderPublicationLocation?
}

/** An EPUB publication; a(documents) creates the sync media timeline of their media overlays. */
interface EpubPublication : ReadingSystemPublication {
    fun a(documents: List<ReaderDocument>, ok: (Timeline) -> Unit, err: (ReadException) -> Unit)
}

/** A PDF publication. */
interface PdfPublication : ReadingSystemPublication

/** A sync media timeline of a publication, which a player plays. */
interface Timeline

