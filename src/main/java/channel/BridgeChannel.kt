/*
 * Wraps the shared NativeBridgeConnection for one channel id. Requests, notifications and
 * listeners all go through the connection, and the engine is stored on the connection, so setting
 * it through any channel sets it for every channel.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeMessage
import reading.engine.ReadingSystemEngineImpl

/**
 * One area's channel on the shared connection. Messages go to channelId unless another channel
 * id is given.
 */
open class BridgeChannel(
    val connection: NativeBridgeConnection,
    val channelId: NativeBridgeChannelId,
) {
    val engine: ReadingSystemEngineImpl?
        get() = connection.engine

    fun setEngine(engine: ReadingSystemEngineImpl) {
        connection.engine = engine
    }

    suspend fun request(message: NativeBridgeMessage, channel: NativeBridgeChannelId = channelId): NativeBridgeMessage =
        connection.request(channel, message)

    fun sendNotification(message: NativeBridgeMessage, channel: NativeBridgeChannelId = channelId) =
        connection.sendNotification(channel, message)

    /**
     * Listeners register only under this channel's own id, while request and sendNotification can
     * take another id.
     */
    fun setListener(listener: NotificationListener) = connection.addListener(channelId, listener)
}
