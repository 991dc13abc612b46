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
    val id: Int = nextId++
    private val listeners = ArrayList<SyncMediaPlayerListener>()
    private var paused = true

    override fun d() = send(SyncMediaPlayNotification(id))

    override fun e() {
        send(SyncMediaPauseNotification(id))
        send(SyncMediaSeekToApproximateElapsedTimeNotification(id, 0))
    }

    override fun f(listener: SyncMediaPlayerListener) {
        listeners.add(listener)
    }

    override fun g() {
        send(SyncMediaSeekToApproximateElapsedTimeNotification(id, 0))
        send(SyncMediaPlayNotification(id))
    }

    override fun h(): Boolean = paused

    override fun pause() = send(SyncMediaPauseNotification(id))

    private fun send(message: NativeBridgeMessage) =
        channel.sendNotification(message, NativeBridgeChannelId.SYNC_MEDIA_TIMELINE)

    internal fun onEvent(event: SyncMediaEvent) {
        when (event) {
            is SyncMediaEvent.ReadyNotification -> listeners.forEach { it.d() }
            is SyncMediaEvent.PlayEventNotification -> {
                paused = false
                listeners.forEach { it.e() }
            }
            is SyncMediaEvent.PausedEventNotification -> {
                paused = true
                listeners.forEach { it.b() }
            }
            is SyncMediaEvent.ErrorNotification -> listeners.forEach { it.i(event.event) }
            is SyncMediaEvent.ReaderViewSynchronizationStateChangedNotification -> listeners.forEach { it.a(event.state) }
            is SyncMediaEvent.SeekedNotification -> listeners.forEach { it.g(event.event) }
            is SyncMediaEvent.SeekingNotification -> listeners.forEach { it.j(event.event) }
            is SyncMediaEvent.SegmentActiveNotification -> listeners.forEach { it.h(event.event) }
            is SyncMediaEvent.WaitingNotification -> listeners.forEach { it.k(event.event) }
            is SyncMediaEvent.SegmentDurationChangedNotification -> listeners.forEach { it.l(event.event) }
            is SyncMediaEvent.TimelinePositionChangedNotification -> {}
        }
    }

    private companion object {
        var nextId = 1
    }
}
