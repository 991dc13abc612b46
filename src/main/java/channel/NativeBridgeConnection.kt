/*
 * Carries every channel over one text transport using numbered envelopes. An outgoing request gets
 * a fresh id and a CompletableDeferred parked in pending, then suspends on it. receive routes each
 * incoming envelope by type: it completes or fails the parked deferred, passes notifications to
 * the channel's listeners, or runs the channel's request handlers and sends the answer back under
 * the request's id. Channels register their listeners and handlers when they are constructed, and
 * engine is the one piece of state every channel reads.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeEnvelope
import app.bridge.envelope.NativeBridgeErrorResponse
import app.bridge.envelope.NativeBridgeMessage
import app.bridge.envelope.NativeEnvelopeType
import app.core.api.error.ReadException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.CompletableDeferred
import p.c.a.b.E0
import p.c.a.b.g1
import reading.engine.ReadingSystemEngineImpl
import java.io.StringWriter

/**
 * The engine side of one transport: numbers the envelopes it sends, matches each response to its
 * request by envelope id, hands notifications to the listeners of their channel and answers the
 * requests of the reading engine with the handler of their channel.
 */
class NativeBridgeConnection(private val transport: NativeBridgeTransport) {
    /**
     * Requests and notifications share this counter, so ids are unique per connection; an incoming
     * request's id is echoed back and never taken from here.
     */
    private var nextId = 1
    /**
     * An entry lives from sending until the matching response arrives; a response whose id is not
     * here is ignored.
     */
    private val pending = HashMap<Int, CompletableDeferred<NativeBridgeMessage>>()
    /**
     * A channel can hold several listeners, which are called in registration order.
     */
    private val listeners = HashMap<NativeBridgeChannelId, MutableList<NotificationListener>>()
    /**
     * Handlers are tried in registration order and the first non-null answer is sent, so a handler
     * must return null for messages it does not handle.
     */
    private val requestHandlers = HashMap<NativeBridgeChannelId, MutableList<RequestHandler>>()

    /**
     * The engine the channels work for, set by the engine through any channel's setEngine.
     */
    var engine: ReadingSystemEngineImpl? = null

    init {
        // From here on, every JSON text the transport delivers goes through receive.
        transport.setReceiver(::receive)
    }

    /**
     * Sends the request and suspends until its response arrives. A RESPONSE_ERROR fails with a
     * ReadException carrying the error's message.
     */
    suspend fun request(channel: NativeBridgeChannelId, message: NativeBridgeMessage): NativeBridgeMessage {
        // The id is taken and the deferred parked before sending, so a response that arrives
        // during transport.send still finds its entry.
        val id = nextId++
        val response = CompletableDeferred<NativeBridgeMessage>()
        pending[id] = response
        try {
            send(NativeBridgeEnvelope(id, NativeEnvelopeType.REQUEST, message, channel))
        } catch (error: Throwable) {
            pending.remove(id)
            throw error
        }
        // Suspends with no timeout of its own until a response with this id arrives.
        return response.await()
    }

    fun sendNotification(channel: NativeBridgeChannelId, message: NativeBridgeMessage) {
        // Notifications take an id from the same counter, though no response is ever matched to
        // it.
        send(NativeBridgeEnvelope(nextId++, NativeEnvelopeType.NOTIFICATION, message, channel))
    }

    fun addListener(channel: NativeBridgeChannelId, listener: NotificationListener) {
        listeners.getOrPut(channel) { mutableListOf() }.add(listener)
    }

    fun addRequestHandler(channel: NativeBridgeChannelId, handler: RequestHandler) {
        requestHandlers.getOrPut(channel) { mutableListOf() }.add(handler)
    }

    private fun send(envelope: NativeBridgeEnvelope) {
        transport.send(toJson(envelope))
    }

    /**
     * Takes one envelope's JSON from the transport.
     */
    fun receive(json: String) {
        // Text that does not parse, or that is not a JSON object, throws here and goes back to
        // whoever called receive.
        val envelope = NativeBridgeEnvelope.parse(mapper.readTree(json) as ObjectNode)
        when (envelope.type) {
            // remove lets each id be completed once; a response for an unknown or already answered
            // id is dropped.
            NativeEnvelopeType.RESPONSE_SUCCESS -> pending.remove(envelope.id)?.complete(envelope.data)
            NativeEnvelopeType.RESPONSE_ERROR -> pending.remove(envelope.id)?.completeExceptionally(
                toReadException(envelope.data)
            )
            // toList copies the listeners first, so a listener that adds a listener does not
            // disturb this loop; a notification for a channel with no listeners is dropped.
            NativeEnvelopeType.NOTIFICATION -> listeners[envelope.channel]?.toList()?.forEach {
                it.onNotification(envelope.data)
            }
            NativeEnvelopeType.REQUEST -> answer(envelope)
            // Nothing is done on a ready signal; requests do not wait for it.
            NativeEnvelopeType.BRIDGE_READY -> {}
        }
    }

    private fun answer(request: NativeBridgeEnvelope) {
        val response = try {
            // Handlers run in order until one returns non-null. For example, on READER_PUBLICATION
            // a stream start request is answered by PublicationChannel's handler, while a message
            // no handler takes leads to the IllegalStateException.
            val answer = requestHandlers[request.channel]?.firstNotNullOfOrNull { it.handleRequest(request.data) }
                ?: throw IllegalStateException("No handler for ${request.data.type} on channel ${request.channel}")
            NativeBridgeEnvelope(request.id, NativeEnvelopeType.RESPONSE_SUCCESS, answer, request.channel)
        } catch (error: Exception) {
            // The error type is the exception's simple class name, and the message falls back to
            // toString when it is null. For example, IllegalArgumentException("No data source with
            // id 3") is sent as type IllegalArgumentException with that text.
            val errorResponse = NativeBridgeErrorResponse(error.javaClass.simpleName, error.message ?: error.toString())
            NativeBridgeEnvelope(request.id, NativeEnvelopeType.RESPONSE_ERROR, errorResponse, request.channel)
        }
        send(response)
    }

    private fun toReadException(data: NativeBridgeMessage): ReadException =
        if (data is NativeBridgeErrorResponse) {
            // Example: errorType IOException with message "x" gives ReadException("IOException:
            // x").
            ReadException("${data.errorType}: ${data.message}")
        } else {
            // A RESPONSE_ERROR whose payload is not an error response gets a generic message
            // naming the payload's type.
            ReadException("Request failed: ${data.type}")
        }

    companion object {
        /**
         * One ObjectMapper, shared by all connections, both parses incoming text and creates
         * generators.
         */
        private val mapper = ObjectMapper()

        /**
         * Writes one envelope as a JSON object.
         */
        fun toJson(envelope: NativeBridgeEnvelope): String {
            val writer = StringWriter()
            // use closes the generator, which flushes it into the writer before toString reads the
            // text.
            mapper.factory.createGenerator(writer).use { generator ->
                generator.g1()
                envelope.writeTo(generator)
                generator.E0()
            }
            return writer.toString()
        }
    }
}

/**
 * Receives the notifications of one channel.
 */
fun interface NotificationListener {
    fun onNotification(message: NativeBridgeMessage)
}

/**
 * Answers a request of its channel with the response message, or returns null for a request it
 * does not handle; a thrown exception is sent back as a NativeBridgeErrorResponse.
 */
fun interface RequestHandler {
    fun handleRequest(message: NativeBridgeMessage): NativeBridgeMessage?
}
