/*
 * Builds every channel on one shared connection and exposes four of them through
 * ReadingSystemChannels. Constructing the implementation registers the request handlers of
 * PublicationChannel and FileAccess, so it must exist before the engine sends requests on those
 * channels.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId

/**
 * The channels the engine's publications, views and players talk through.
 */
interface ReadingSystemChannels {
    val messageChannel: BridgeChannel
    val rendererChannel: BridgeChannel
    val imageDecoderChannel: BridgeChannel
    val zipChannel: ZipChannel
}

/**
 * Every channel of the engine, all on one connection.
 */
class ReadingSystemChannelsImpl(connection: NativeBridgeConnection) : ReadingSystemChannels {
    val publicationChannel = PublicationChannel(connection)
    val eventBus = EventBus(connection)
    val fileAccess = FileAccess(connection)
    val timelineChannel = BridgeChannel(connection, NativeBridgeChannelId.CONTENT_POSITION_TIMELINE)
    val playerChannel = BridgeChannel(connection, NativeBridgeChannelId.SYNC_MEDIA_TIMELINE)
    /**
     * Same channel id as eventBus, so listeners set through either one join the same list and see
     * the same notifications.
     */
    val eventChannel = BridgeChannel(connection, NativeBridgeChannelId.READING_SYSTEM_ENGINE)
    override val messageChannel = BridgeChannel(connection, NativeBridgeChannelId.CONSOLE)
    override val rendererChannel = BridgeChannel(connection, NativeBridgeChannelId.VIEW)
    /**
     * Shares READER_PUBLICATION with publicationChannel; a plain BridgeChannel registers no
     * handler, so requests on that id still reach publicationChannel's handler.
     */
    override val imageDecoderChannel = BridgeChannel(connection, NativeBridgeChannelId.READER_PUBLICATION)
    override val zipChannel = ZipChannel(connection)
}
