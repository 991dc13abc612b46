/*
 * Routes sync media events from the player channel to the player whose id each event carries. The
 * listener set in init casts each message to SyncMediaEvent and drops anything else. It then reads
 * the playerId with a when over the event kinds and calls onEvent on the engine's player for that
 * id.
 */
package reading.engine

import app.syncmedia.event.SyncMediaEvent
import channel.BridgeChannel
import com.telnetro.readingsystem.base.PlayerFactory

/**
 * Hands the players' events, which arrive on the player channel, to the engine's player of their
 * playerId.
 */
class PlayerFactoryImpl(
    timelineChannel: BridgeChannel,
    playerChannel: BridgeChannel,
    private val engine: ReadingSystemEngineImpl,
) : PlayerFactory {
    init {
        playerChannel.setListener { message ->
            val event = message as? SyncMediaEvent ?: return@setListener
            // When getPlayer gives null for the id, the event is dropped without error.
            engine.getPlayer(playerIdOf(event))?.onEvent(event)
        }
    }

    /**
     * The when has no else branch, so adding a new SyncMediaEvent kind will not compile until it
     * is listed here.
     */
    private fun playerIdOf(event: SyncMediaEvent): Int = when (event) {
        is SyncMediaEvent.ErrorNotification -> event.playerId
        is SyncMediaEvent.PausedEventNotification -> event.playerId
        is SyncMediaEvent.PlayEventNotification -> event.playerId
        is SyncMediaEvent.ReaderViewSynchronizationStateChangedNotification -> event.playerId
        is SyncMediaEvent.ReadyNotification -> event.playerId
        is SyncMediaEvent.SeekedNotification -> event.playerId
        is SyncMediaEvent.SeekingNotification -> event.playerId
        is SyncMediaEvent.SegmentActiveNotification -> event.playerId
        is SyncMediaEvent.SegmentDurationChangedNotification -> event.playerId
        is SyncMediaEvent.TimelinePositionChangedNotification -> event.playerId
        is SyncMediaEvent.WaitingNotification -> event.playerId
    }
}
