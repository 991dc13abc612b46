/*
 * Engine notifications are sent across the native bridge as JSON, with one nested subclass for
 * each kind of message. Writing goes through writeFields. The base class writes its part first,
 * then the subclass fields are appended to a Jackson generator. Nested option types are wrapped in
 * an object, because their writeTo emits fields only. Reading goes the other way through each
 * companion Parser: it takes an ObjectNode, builds each field in an immediately invoked lambda,
 * and throws IOException when a required property is missing or a non-object appears where an
 * object is needed.
 */
package app.engine.notification

import app.bridge.envelope.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import java.io.IOException
import com.fasterxml.jackson.databind.node.ObjectNode
import p.c.a.c.A
import p.c.a.c.j
import p.c.a.c.r

/**
 * Each nested subclass passes one of the companion constants to NativeBridgeMessage as its type.
 */
sealed class EngineNotification(type: String): NativeBridgeMessage(type) {
    /**
     * All three properties are required when parsing; none of them has a default.
     */
    class ConfigurationNotification(val licenseOptions: ReadingSystemEngineLicenseOptions,
                                    val useTouchEventsOnIos: Boolean,
                                    val webClientOptions: app.engine.notification.WebClientOptions) :
        EngineNotification(CONFIGURATION) {
        /**
         * Fields follow the base fields in a fixed order. licenseOptions and webClientOptions are
         * wrapped in writeStartObject/writeEndObject here because their writeTo writes member
         * fields without braces.
         */
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("licenseOptions")
            generator.writeStartObject()
            licenseOptions.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("useTouchEventsOnIos")
            generator.writeBoolean(useTouchEventsOnIos)
            generator.writeFieldName("webClientOptions")
            generator.writeStartObject()
            webClientOptions.writeTo(generator)
            generator.writeEndObject()
        }
        companion object Parser {
            /**
             * Each field's lambda declares a local node that shadows the parameter, so inside it
             * node is the child property. When A yields null, the property counts as missing and
             * an IOException naming it is thrown.
             */
            fun parse(node: ObjectNode): ConfigurationNotification {
                // A licenseOptions value that is present but not a JSON object is rejected before
                // ReadingSystemEngineLicenseOptions.parse sees it.
                val licenseOptions: ReadingSystemEngineLicenseOptions =
                    {
                        val node = node.A("licenseOptions") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'licenseOptions'")
                        if (node !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ReadingSystemEngineLicenseOptions. Actual: $node")
                        }
                        ReadingSystemEngineLicenseOptions.parse(node)
                }()
                // The flag is required, but no ObjectNode check is made; the child goes straight
                // to j().
                val useTouchEventsOnIos: Boolean =
                    {
                        val node = node.A("useTouchEventsOnIos") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'useTouchEventsOnIos'")
                        node.j()
                }()
                // This field goes through the named WebClientOptions.Parser, after the same object
                // check as licenseOptions.
                val webClientOptions: app.engine.notification.WebClientOptions =
                    {
                        val node = node.A("webClientOptions") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'webClientOptions'")
                        if (node !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing WebClientOptions. Actual: $node")
                        }
                        WebClientOptions.Parser.parse(node)
                }()
                return ConfigurationNotification(
                    licenseOptions = licenseOptions,
                    useTouchEventsOnIos = useTouchEventsOnIos,
                    webClientOptions = webClientOptions
                )
            }
        }
    }

    /**
     * Only options is nullable; playerId and syncMediaTimelineId must always be present in the
     * JSON.
     */
    class CreateSyncMediaPlayerNotification(val options: SyncMediaPlayerInitOptions?,
                                            val playerId: Int,
                                            val syncMediaTimelineId: Int) :
        EngineNotification(CREATE_SYNC_MEDIA_PLAYER) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            // When options is null, no options key is written at all, and parse below maps a null
            // from A back to null options, so the pair round-trips. Example: options null,
            // playerId 3, syncMediaTimelineId 7 writes the base fields, then playerId 3 and
            // syncMediaTimelineId 7.
            this.options?.let {
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.writeTo(generator)
                generator.writeEndObject()
            }
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
        }
        companion object Parser {
            fun parse(node: ObjectNode) : CreateSyncMediaPlayerNotification{
                // This is the one field that tolerates absence: a null from A yields null instead
                // of an IOException, while a present non-object value still throws.
                val options: SyncMediaPlayerInitOptions? =
                    {
                        val node = node.A("options")
                        if (node == null) null else
                        {
                            run {
                                if (node !is ObjectNode) {
                                    throw IOException("JsonParser: Expected an object when parsing SyncMediaPlayerInitOptions. Actual: $node")
                                }
                                SyncMediaPlayerInitOptions.parse(node)
                            }
                        }
                }()
                // Both integer fields go through r() and throw IOException when missing.
                val playerId: Int =
                    {
                        val node = node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'playerId'")
                        node.r()
                }()
                val syncMediaTimelineId: Int =
                    {
                        val node = node.A("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'syncMediaTimelineId'")
                        node.r()
                }()
                return CreateSyncMediaPlayerNotification(
                    options = options,
                    playerId = playerId,
                    syncMediaTimelineId = syncMediaTimelineId
                )
            }
        }
    }

    /**
     * The JSON is the base fields followed by playerId alone.
     */
    class DestroySyncMediaPlayerNotification(val playerId: Int) :
        EngineNotification(DESTROY_SYNC_MEDIA_PLAYER) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
        }
        companion object Parser {
            /**
             * A missing playerId is an IOException; there is no fallback value.
             */
            fun parse(node: ObjectNode) : DestroySyncMediaPlayerNotification{
                val playerId: Int =
                    {
                        val node = node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing DestroySyncMediaPlayer: 'playerId'")
                        node.r()
                }()
                return DestroySyncMediaPlayerNotification(
                    playerId = playerId
                )
            }
        }
    }

    /**
     * Same shape as DestroySyncMediaPlayerNotification, keyed by publicationId instead.
     */
    class UnloadPublicationNotification(val publicationId: Int) :
        EngineNotification(UNLOAD_PUBLICATION) {
        override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
            super.writeFields(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }
        companion object Parser {
            fun parse(node: ObjectNode) : UnloadPublicationNotification{
            val publicationId: Int =
                {
                    val node = node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing UnloadPublication: 'publicationId'")
                    node.r()
                }()
                return UnloadPublicationNotification(
                    publicationId = publicationId
                )
            }
        }
    }

    /**
     * The parsers in this file never compare against these strings; they only read payload
     * properties.
     */
    companion object{
        const val CREATE_SYNC_MEDIA_PLAYER = "IReadingSystemEngineCreateSyncMediaPlayerNotification"
        const val DESTROY_SYNC_MEDIA_PLAYER = "IReadingSystemEngineDestroySyncMediaPlayerNotification"
        const val CONFIGURATION = "IReadingSystemEngineConfigurationNotification"
        const val UNLOAD_PUBLICATION = "IReadingSystemEngineUnloadPublicationNotification"
    }
    /**
     * Adds nothing of its own. Subclasses still reach the base writer through it, so base fields
     * come first.
     */
    override fun writeFields(generator: com.fasterxml.jackson.core.JsonGenerator) {
        super.writeFields(generator)
    }
}
