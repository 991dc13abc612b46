package com.telnetro.readingsystem.base

import app.error.ReadException

/**
 * A loaded publication: a(onState, onError) observes the reader view's state while it shows this
 * publication, b() gives its reader documents, c(src) the bytes of one of its resources, d() what
 * the load told of it (its layout with c()), e() its identifier, f() the sync media it offers and
 * h(locator) a location in it (null for a locator of another publication).
 */
interface ReadingSystemPublication {
    fun a(onState: (l1) -> Unit, onError: (ReadException) -> Unit)

    fun b(): List<ReaderDocument>

    fun c(src: String, ok: (ByteArray) -> Unit, err: (ReadException) -> Unit)

    fun d(): ReaderPublicationData

    fun e(): String

    fun f(): List<q2>

    fun h(locator: p.b.a.d.a): ReaderPublicationLocation?
}

typealias h1 = ReadingSystemPublication

/** An EPUB publication; a(documents) creates the sync media timeline of their media overlays. */
interface EpubPublication : ReadingSystemPublication {
    fun a(documents: List<ReaderDocument>, ok: (i3) -> Unit, err: (ReadException) -> Unit)
}

typealias s_2 = EpubPublication

/** A PDF publication. */
interface PdfPublication : ReadingSystemPublication

typealias q0 = PdfPublication

/** The kinds of sync media a publication offers. */
typealias q2 = SyncMediaType

/** A sync media timeline of a publication, which a player plays. */
interface Timeline

typealias i3 = Timeline

typealias u2 = reading.engine.TimelinePlayer
