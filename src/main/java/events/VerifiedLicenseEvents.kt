/*
 * Forwards license notifications from the bridge to the engine. Every message that is not a
 * LicenseEventNotification is ignored.
 */
package events

import app.bridge.envelope.NativeBridgeMessage
import app.core.api.event.EngineEventBus
import app.engine.notification.LicenseNotification.LicenseEventNotification
import channel.BridgeChannel
import channel.NotificationListener

/**
 * Listens on the engine's event channel and hands each license event the engine reported to the
 * engine set on that channel.
 */
class VerifiedLicenseEvents(private val eventChannel: BridgeChannel) : EngineEventBus, NotificationListener {
    override fun onNotification(message: NativeBridgeMessage) {
        if (message is LicenseEventNotification) {
            // When no engine is set on the channel, the event is dropped without an error.
            eventChannel.engine?.onLicenseEvent(message.licenseEvent)
        }
    }
}
