/*
 * Builds an engine with fresh storage and with channels layered on one connection over the given
 * transport; each call makes an independent engine.
 */
package reading.engine

import channel.NativeBridgeConnection
import channel.NativeBridgeTransport
import channel.ReadingSystemChannelsImpl

/**
 * Creates an engine whose channels talk over the given transport.
 */
object ReadingSystemEngineFactory {
    fun create(transport: NativeBridgeTransport): ReadingSystemEngineImpl =
        ReadingSystemEngineImpl(EngineStorage(), ReadingSystemChannelsImpl(NativeBridgeConnection(transport)))
}
