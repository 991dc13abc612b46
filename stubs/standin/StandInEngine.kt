// Stand-in of the JavaScript reading engine, written for this project: the real engine runs in a
// web view this project does not have. It speaks the same JSON envelopes and computes its answers
// from the book it is given.
package standin

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeEnvelope
import app.bridge.envelope.NativeBridgeErrorResponse
import app.bridge.envelope.NativeBridgeMessage
import app.bridge.envelope.NativeEnvelopeType
import app.reader.bridge.protocol.datasource.requests.RandomAccessDataSourceFetchRequest
import app.reader.bridge.protocol.datasource.responses.RandomAccessDataSourceFetchResponse
import app.reader.bridge.protocol.publication.requests.ReaderPublicationResourceStreamNextRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationResourceStreamStartRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationResourceStreamNextResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationResourceStreamStartResponse
import channel.NativeBridgeConnection
import channel.NativeBridgeTransport
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Base64

/**
 * Handles one kind of envelope the engine side sends. Returns false for an envelope it does not
 * handle; a handler that takes a REQUEST answers it with respond (a thrown exception is answered
 * as a NativeBridgeErrorResponse).
 */
fun interface StubHandler {
    fun handle(envelope: NativeBridgeEnvelope, standIn: StandInEngine): Boolean
}

/**
 * The stand-in's end of the transport. Everything runs on the caller's thread: an envelope the
 * engine sends is handled before send returns, and the stand-in's own envelopes go to the
 * engine's receiver at once, so a request the stand-in makes is answered before request returns.
 */
class StandInEngine : NativeBridgeTransport {
    private val mapper = ObjectMapper()
    private var receiver: ((String) -> Unit)? = null
    private var nextId = 1
    private val responses = HashMap<Int, NativeBridgeEnvelope>()

    /**
     * Tried in order for each envelope; the first that returns true has handled it.
     */
    val handlers: List<StubHandler> = listOf(EngineStubHandler) + readerStubHandlers()

    /**
     * The loaded books by publication id, for the view's handlers.
     */
    val publications = HashMap<Int, StandInPublication>()
    private var nextPublicationId = 1

    fun newPublicationId(): Int = nextPublicationId++

    override fun setReceiver(receiver: (String) -> Unit) {
        this.receiver = receiver
    }

    override fun send(json: String) {
        val envelope = NativeBridgeEnvelope.parse(mapper.readTree(json) as ObjectNode)
        when (envelope.type) {
            NativeEnvelopeType.RESPONSE_SUCCESS, NativeEnvelopeType.RESPONSE_ERROR -> responses[envelope.id] = envelope
            NativeEnvelopeType.REQUEST -> try {
                if (!dispatch(envelope)) throw UnsupportedOperationException("The stand-in does not handle ${envelope.data.type}")
            } catch (error: Exception) {
                val errorResponse = NativeBridgeErrorResponse(error.javaClass.simpleName, error.message ?: error.toString())
                post(NativeBridgeEnvelope(envelope.id, NativeEnvelopeType.RESPONSE_ERROR, errorResponse, envelope.channel))
            }
            NativeEnvelopeType.NOTIFICATION -> dispatch(envelope)
            NativeEnvelopeType.BRIDGE_READY -> {}
        }
    }

    private fun dispatch(envelope: NativeBridgeEnvelope): Boolean = handlers.any { it.handle(envelope, this) }

    fun respond(request: NativeBridgeEnvelope, message: NativeBridgeMessage) =
        post(NativeBridgeEnvelope(request.id, NativeEnvelopeType.RESPONSE_SUCCESS, message, request.channel))

    fun notify(channel: NativeBridgeChannelId, message: NativeBridgeMessage) =
        post(NativeBridgeEnvelope(nextId++, NativeEnvelopeType.NOTIFICATION, message, channel))

    /**
     * Sends a request to the engine side and returns its answer; an error answer throws
     * IOException with the error's message.
     */
    fun request(channel: NativeBridgeChannelId, message: NativeBridgeMessage): NativeBridgeMessage {
        val id = nextId++
        post(NativeBridgeEnvelope(id, NativeEnvelopeType.REQUEST, message, channel))
        val response = responses.remove(id) ?: throw IOException("No answer to ${message.type}")
        val data = response.data
        if (data is NativeBridgeErrorResponse) throw IOException("${data.errorType}: ${data.message}")
        return data
    }

    /**
     * The bytes start (inclusive) to end (exclusive) of a data source of the engine side.
     */
    fun fetch(dataSourceId: Int, start: Long, end: Long): ByteArray {
        val response = request(NativeBridgeChannelId.RANDOM_ACCESS_DATA_SOURCE, RandomAccessDataSourceFetchRequest(dataSourceId, start, end))
        return Base64.getDecoder().decode((response as RandomAccessDataSourceFetchResponse).data)
    }

    /**
     * The whole resource at path of a resource provider of the engine side, read as a stream.
     */
    fun readResource(resourceProviderId: Int, path: String): ByteArray {
        val start = request(NativeBridgeChannelId.READER_PUBLICATION, ReaderPublicationResourceStreamStartRequest(resourceProviderId, path))
        val streamId = (start as ReaderPublicationResourceStreamStartResponse).streamId
        val bytes = ByteArrayOutputStream()
        do {
            val next = request(NativeBridgeChannelId.READER_PUBLICATION, ReaderPublicationResourceStreamNextRequest(streamId))
                as ReaderPublicationResourceStreamNextResponse
            bytes.write(Base64.getDecoder().decode(next.data))
        } while (!next.done)
        return bytes.toByteArray()
    }

    private fun post(envelope: NativeBridgeEnvelope) {
        val receiver = receiver ?: throw IllegalStateException("No engine is connected to the stand-in")
        receiver(NativeBridgeConnection.toJson(envelope))
    }
}

/** The fields an envelope's message writes, as JSON, for messages whose fields Kotlin cannot read. */
internal fun messageFields(envelope: NativeBridgeEnvelope): JsonNode =
    ObjectMapper().readTree(NativeBridgeConnection.toJson(envelope))["data"]
