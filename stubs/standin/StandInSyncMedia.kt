// Stand-in of the JavaScript reading engine, written for this project: sync media timelines made
// from the media overlays, and players that report ready, play, pause and errors (no sound).
package standin

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeEnvelope
import app.engine.notification.EngineNotification.CreateSyncMediaPlayerNotification
import app.reader.bridge.protocol.publication.requests.ReaderPublicationCreateEpubSyncMediaTimelineRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationCreateEpubSyncMediaTimelineResponse
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaPauseNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaPlayNotification
import app.syncmedia.event.SyncMediaEvent
import com.telnetro.readingsystem.base.SyncMediaErrorEvent
import java.io.IOException

/** A timeline: the clips of the media overlays of some documents of a publication, in order. */
class StandInTimeline(val publication: StandInPublication, val clips: List<MediaClip>)

/** A player of a timeline; it is ready once its audio could be read. */
class StandInPlayer(val timeline: StandInTimeline) {
    var ready = false
    var playing = false
    var pausedStateCounter = 0
}

class StandInSyncMedia : StubHandler {
    private val timelines = HashMap<Int, StandInTimeline>()
    private val players = HashMap<Int, StandInPlayer>()
    private var nextTimelineId = 1

    override fun handle(envelope: NativeBridgeEnvelope, standIn: StandInEngine): Boolean {
        when (val message = envelope.data) {
            is ReaderPublicationCreateEpubSyncMediaTimelineRequest -> {
                val publication = standIn.publications[message.publicationId]
                    ?: throw IOException("No publication ${message.publicationId}")
                val paths = message.documents.map { it.path }.toSet()
                val clips = publication.mediaOverlays.filter { it.documentPath in paths }.flatMap { it.clips }
                if (clips.isEmpty()) throw IOException("The documents have no media overlay")
                val id = nextTimelineId++
                timelines[id] = StandInTimeline(publication, clips)
                standIn.respond(envelope, ReaderPublicationCreateEpubSyncMediaTimelineResponse(id))
            }
            is CreateSyncMediaPlayerNotification -> timelines[message.syncMediaTimelineId]?.let {
                players[message.playerId] = StandInPlayer(it)
            }
            is SyncMediaPlayNotification -> players[message.playerId]?.let { play(standIn, message.playerId, it) }
            is SyncMediaPauseNotification -> players[message.playerId]?.takeIf { it.playing }?.let {
                it.playing = false
                send(standIn, SyncMediaEvent.PausedEventNotification(message.playerId, ++it.pausedStateCounter))
            }
            else -> return false
        }
        return true
    }

    /** Reads the audio the timeline plays on the first play; a missing file is the player's error. */
    private fun play(standIn: StandInEngine, playerId: Int, player: StandInPlayer) {
        if (!player.ready) {
            for (audio in player.timeline.clips.map { it.audioPath }.distinct()) {
                val failure = runCatching { player.timeline.publication.read(audio) }.exceptionOrNull()
                if (failure != null) {
                    send(standIn, SyncMediaEvent.ErrorNotification(playerId, SyncMediaErrorEvent("Cannot play $audio: ${failure.message}")))
                    return
                }
            }
            player.ready = true
            send(standIn, SyncMediaEvent.ReadyNotification(playerId))
        }
        if (!player.playing) {
            player.playing = true
            send(standIn, SyncMediaEvent.PlayEventNotification(playerId, ++player.pausedStateCounter))
        }
    }

    private fun send(standIn: StandInEngine, event: SyncMediaEvent) = standIn.notify(NativeBridgeChannelId.SYNC_MEDIA_TIMELINE, event)
}
