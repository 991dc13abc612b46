/*
 * Defines three publication notifications with no payload. Each writeFields adds nothing to the
 * superclass output and each parse ignores its node, so none can fail to parse.
 */
package app.reader.bridge.protocol.publication.notifications

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

/**
 * Distinguished from the other two only by the type string passed to the superclass.
 */
class ReaderPublicationDestroySyncMediaTimelineNotification : NativeBridgeMessage("IReaderPublicationDestroySyncMediaTimelineNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationDestroySyncMediaTimelineNotification = ReaderPublicationDestroySyncMediaTimelineNotification()
    }
}

/**
 * Holds no options field; nothing beyond the superclass is written or read.
 */
class ReaderPublicationSetEpubOptionsNotification : NativeBridgeMessage("IReaderPublicationSetEpubOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationSetEpubOptionsNotification = ReaderPublicationSetEpubOptionsNotification()
    }
}

/**
 * PDF counterpart, equally empty.
 */
class ReaderPublicationSetPdfOptionsNotification : NativeBridgeMessage("IReaderPublicationSetPdfOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationSetPdfOptionsNotification = ReaderPublicationSetPdfOptionsNotification()
    }
}
