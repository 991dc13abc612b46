/*
 * Sends play, pause and seek commands for one player and turns the events routed back to it into
 * listener calls. Commands don't change local state: paused flips only when a play or paused event
 * arrives through onEvent, so isPaused lags a command until its event comes back. stop and
 * playFromStart each send two notifications, a pause or a play around a seek to elapsed time 0.
 */
package reading.engine

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeMessage
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaPauseNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaPlayNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSeekToApproximateElapsedTimeNotification
import app.syncmedia.event.SyncMediaEvent
import channel.BridgeChannel
import com.telnetro.readingsystem.base.PlayerOptions
import com.telnetro.readingsystem.base.SyncMediaPlayerListener

/**
 * A player of a timeline, under an id of its own; it sends its commands over the SYNC_MEDIA_TIMELINE
 * channel and hears its events through PlayerFactoryImpl. It is paused until the reading engine
 * reports that it plays.
 */
class TimelinePlayerImpl(val timeline: TimelineImpl, val options: PlayerOptions, private val channel: BridgeChannel) : TimelinePlayer {
    /**
     * Taken from the companion's counter, which all players share, so ids stay unique across
     * engines: the first player gets 1, the next 2.
     */
    val id: Int = nextId++
    private val listeners = ArrayList<SyncMediaPlayerListener>()
    /**
     * True from construction until a play event arrives.
     */
    private var paused = true

    override fun play() = send(SyncMediaPlayNotification(id))

    /**
     * The pause goes out before the seek, so playback stops first and is then moved back to 0.
     */
    override fun stop() {
        send(SyncMediaPauseNotification(id))
        send(SyncMediaSeekToApproximateElapsedTimeNotification(id, 0))
    }

    override fun addListener(listener: SyncMediaPlayerListener) {
        listeners.add(listener)
    }

    /**
     * The seek goes out before the play, so playback begins at 0.
     */
    override fun playFromStart() {
        send(SyncMediaSeekToApproximateElapsedTimeNotification(id, 0))
        send(SyncMediaPlayNotification(id))
    }

    override fun isPaused(): Boolean = paused

    override fun pause() = send(SyncMediaPauseNotification(id))

    private fun send(message: NativeBridgeMessage) =
        channel.sendNotification(message, NativeBridgeChannelId.SYNC_MEDIA_TIMELINE)

    /**
     * Internal so PlayerFactoryImpl can hand it events; timeline position changes reach no
     * listener.
     */
    internal fun onEvent(event: SyncMediaEvent) {
        when (event) {
            is SyncMediaEvent.ReadyNotification -> listeners.forEach { it.onReady() }
            is SyncMediaEvent.PlayEventNotification -> {
                paused = false
                listeners.forEach { it.onPlaying() }
            }
            is SyncMediaEvent.PausedEventNotification -> {
                paused = true
                listeners.forEach { it.onPaused() }
            }
            is SyncMediaEvent.ErrorNotification -> listeners.forEach { it.onError(event.event) }
            is SyncMediaEvent.ReaderViewSynchronizationStateChangedNotification -> listeners.forEach { it.onReaderViewSynchronizationStateChanged(event.state) }
            is SyncMediaEvent.SeekedNotification -> listeners.forEach { it.onSeeked(event.event) }
            is SyncMediaEvent.SeekingNotification -> listeners.forEach { it.onSeeking(event.event) }
            is SyncMediaEvent.SegmentActiveNotification -> listeners.forEach { it.onSegmentActive(event.event) }
            is SyncMediaEvent.WaitingNotification -> listeners.forEach { it.onWaiting(event.event) }
            is SyncMediaEvent.SegmentDurationChangedNotification -> listeners.forEach { it.onSegmentDurationChanged(event.event) }
            is SyncMediaEvent.TimelinePositionChangedNotification -> {}
        }
    }

    private companion object {
        /**
         * Lives in the companion, so the counter is one per class, not one per player.
         */
        var nextId = 1
    }
}
