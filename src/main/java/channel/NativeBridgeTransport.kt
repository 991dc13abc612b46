/*
 * Abstracts the text pipe that a NativeBridgeConnection sends through and registers its single
 * receiver on.
 */
package channel

/**
 * Carries envelopes as JSON text between the engine side and the reading engine. send hands one
 * envelope's JSON to the other end; the other end hands its envelopes to the receiver.
 */
interface NativeBridgeTransport {
    fun send(json: String)

    fun setReceiver(receiver: (String) -> Unit)
}
