/*
 * Defines two progress notifications for timeline creation that carry no progress value. Both
 * write only the superclass fields and parse into fresh instances without reading the node.
 */
package app.reader.bridge.protocol.publication.progress

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

/**
 * Content-position timeline variant; identical in behaviour to the sync-media one below except for
 * its type string.
 */
class ReaderPublicationContentPositionTimelineCreateProgressNotification : NativeBridgeMessage("IReaderPublicationContentPositionTimelineCreateProgressNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationContentPositionTimelineCreateProgressNotification = ReaderPublicationContentPositionTimelineCreateProgressNotification()
    }
}

class ReaderPublicationSyncMediaTimelineCreateProgressNotification : NativeBridgeMessage("IReaderPublicationSyncMediaTimelineCreateProgressNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationSyncMediaTimelineCreateProgressNotification = ReaderPublicationSyncMediaTimelineCreateProgressNotification()
    }
}
