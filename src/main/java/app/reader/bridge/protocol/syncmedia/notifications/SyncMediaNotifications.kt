/*
 * Defines sync media playback notifications, several of them addressed to a player by an Int
 * playerId. Pause and play carry only the playerId, and the approximate elapsed time seek adds
 * approximateElapsedTimeMs, also an Int. The remaining notifications carry no fields here,
 * including the segment seeks, the timeline position seek and the mute, volume and rate setters:
 * writeFields adds nothing after super, and parse ignores the node. Parsing fails with IOException
 * for the first absent key, checked in the order the keys are written.
 */
package app.reader.bridge.protocol.syncmedia.notifications

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.c.A
import p.c.a.c.r

/**
 * Field-less: parse never reads the node, so no player id reaches this class.
 */
class SyncMediaAttemptReaderViewSynchronizationNotification : NativeBridgeMessage("ISyncMediaAttemptReaderViewSynchronizationNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaAttemptReaderViewSynchronizationNotification = SyncMediaAttemptReaderViewSynchronizationNotification()
    }
}

/**
 * playerId is the only field. Pause and play share this exact layout and differ only in the name
 * string.
 */
class SyncMediaPauseNotification(val playerId: Int) : NativeBridgeMessage("ISyncMediaPauseNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("playerId")
        generator.M0(playerId)
    }

    companion object {
        fun parse(node: q_2): SyncMediaPauseNotification {
            // Missing playerId is the only failure parse checks for here; the message names
            // SyncMediaPause without the Notification suffix.
            val playerId = node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaPause: 'playerId'")
            return SyncMediaPauseNotification(playerId.r())
        }
    }
}

class SyncMediaPlayNotification(val playerId: Int) : NativeBridgeMessage("ISyncMediaPlayNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("playerId")
        generator.M0(playerId)
    }

    companion object {
        fun parse(node: q_2): SyncMediaPlayNotification {
            val playerId = node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaPlay: 'playerId'")
            return SyncMediaPlayNotification(playerId.r())
        }
    }
}

/**
 * approximateElapsedTimeMs is an Int, so the largest value it can hold is 2147483647 ms, about
 * 24.8 days (2147483647 / 86400000).
 */
class SyncMediaSeekToApproximateElapsedTimeNotification(val playerId: Int, val approximateElapsedTimeMs: Int) : NativeBridgeMessage("ISyncMediaSeekToApproximateElapsedTimeNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("playerId")
        generator.M0(playerId)
        generator.H0("approximateElapsedTimeMs")
        // Written after playerId. parse checks playerId first, so a node lacking both keys reports
        // 'playerId'.
        generator.M0(approximateElapsedTimeMs)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSeekToApproximateElapsedTimeNotification {
            val playerId = node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSeekToApproximateElapsedTime: 'playerId'")
            val approximateElapsedTimeMs = node.A("approximateElapsedTimeMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSeekToApproximateElapsedTime: 'approximateElapsedTimeMs'")
            return SyncMediaSeekToApproximateElapsedTimeNotification(playerId.r(), approximateElapsedTimeMs.r())
        }
    }
}

/**
 * The segment seeks carry no player id, unlike pause, play and the elapsed time seek, so any
 * playerId key in a parsed node is ignored.
 */
class SyncMediaSeekToNextSegmentNotification : NativeBridgeMessage("ISyncMediaSeekToNextSegmentNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSeekToNextSegmentNotification = SyncMediaSeekToNextSegmentNotification()
    }
}

class SyncMediaSeekToPreviousSegmentNotification : NativeBridgeMessage("ISyncMediaSeekToPreviousSegmentNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSeekToPreviousSegmentNotification = SyncMediaSeekToPreviousSegmentNotification()
    }
}

class SyncMediaSeekToTimelinePositionNotification : NativeBridgeMessage("ISyncMediaSeekToTimelinePositionNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSeekToTimelinePositionNotification = SyncMediaSeekToTimelinePositionNotification()
    }
}

class SyncMediaSetManagedReaderViewSynchronizationOptionsNotification : NativeBridgeMessage("ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSetManagedReaderViewSynchronizationOptionsNotification = SyncMediaSetManagedReaderViewSynchronizationOptionsNotification()
    }
}

/**
 * The mute, volume and rate setters below carry no value field. Nothing is written after super,
 * and parse returns a new instance whatever the node holds.
 */
class SyncMediaSetMutedNotification : NativeBridgeMessage("ISyncMediaSetMutedNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSetMutedNotification = SyncMediaSetMutedNotification()
    }
}

class SyncMediaSetPlaybackRateNotification : NativeBridgeMessage("ISyncMediaSetPlaybackRateNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSetPlaybackRateNotification = SyncMediaSetPlaybackRateNotification()
    }
}

class SyncMediaSetReaderViewSynchronizationWaitBehaviorNotification : NativeBridgeMessage("ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSetReaderViewSynchronizationWaitBehaviorNotification = SyncMediaSetReaderViewSynchronizationWaitBehaviorNotification()
    }
}

class SyncMediaSetVolumeNotification : NativeBridgeMessage("ISyncMediaSetVolumeNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaSetVolumeNotification = SyncMediaSetVolumeNotification()
    }
}
