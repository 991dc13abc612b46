/*
 * Declares the contracts between the engine and its channels: a listener for license events,
 * lookups of data sources, publications and players by id, a source of the player factory, and a
 * registry of license listeners.
 */
package channel

import app.core.api.license.LicenseListener
import app.zip.DataSource
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.PlayerFactory
import reading.engine.Publication
import reading.engine.TimelinePlayerImpl

/**
 * Receives the license events the engine's channel reports.
 */
interface ChannelListener {
    fun onLicenseEvent(licenseEngineEventData: LicenseEngineEventData)
}

/**
 * The lookups channels answer the engine's requests with.
 */
interface ChannelHandler {
    /**
     * Yields a DataSource, not a ResourceProvider; the result is nullable, so callers must handle
     * an id with nothing behind it.
     */
    fun getResourceProvider(id: Int): DataSource?

    fun getPublication(id: Int): Publication?

    fun getPlayer(id: Int): TimelinePlayerImpl?
}

/**
 * Gives out the factory of players on the channels.
 */
interface ChannelFactory {
    fun getPlayerFactory(): PlayerFactory
}

/**
 * Keeps the license listeners the engine reports to.
 */
interface EngineListenerRegistry {
    fun addListener(listener: LicenseListener)
}
