/*
 * Declares the engine's public surface. The two loads report through one of two callbacks instead
 * of returning a value, players are made synchronously from a timeline, and the reader view,
 * search engine and event bus are reached through getters.
 */
package com.telnetro.readingsystem.base

import app.core.api.error.ReadException
import app.core.api.event.EngineEventBus
import app.core.api.license.LicenseListener
import reading.engine.TimelinePlayer

/**
 * The reading system: loads publications, makes players for their timelines and reports license
 * events to its listeners. It has one reader view and one search engine.
 */
interface ReadingSystemEngine {
    fun loadEpub(config: EpubConfig, onSuccess: (EpubPublication) -> Unit, onError: (ReadException) -> Unit)

    fun loadPdf(config: PdfConfig, onSuccess: (PdfPublication) -> Unit, onError: (ReadException) -> Unit)

    /**
     * Callers that omit options get a fresh default PlayerOptions on each call.
     */
    fun createPlayer(timeline: Timeline, options: PlayerOptions = PlayerOptions()): TimelinePlayer

    fun addListener(listener: LicenseListener)

    fun getPublications(): List<ReadingSystemPublication>

    fun getEventBus(): EngineEventBus

    fun getReaderView(): ReaderView

    fun getSearchEngine(): SearchEngine
}

