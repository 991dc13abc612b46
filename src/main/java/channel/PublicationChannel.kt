/*
 * Serves the engine's resource reads on the reader publication channel, pulled one chunk at a
 * time. A start request opens a resource and parks its InputStream under a fresh stream id. Each
 * next request reads one chunk from that stream until a short read marks it done. A decrypt
 * request picks a stored encryption method by the entry's algorithm and returns the decrypted
 * bytes as Base64 text.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId
import app.reader.bridge.protocol.publication.decryptrequests.ReaderPublicationDecryptResourceRequest
import app.reader.bridge.protocol.publication.decryptresponses.ReaderPublicationDecryptResourceResponse
import app.reader.bridge.protocol.publication.requests.ReaderPublicationResourceStreamNextRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationResourceStreamStartRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationResourceStreamNextResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationResourceStreamStartResponse
import app.zip.ReadOptions
import app.zip.ResourceException
import app.zip.model.ResourceMetadata
import common.ResourceUri
import java.io.IOException
import java.io.InputStream
import java.util.Base64

/**
 * The reader publication channel. It answers the engine's resource streams from the resource
 * providers in the engine's storage, and its decrypt requests with the encryption methods stored
 * for the data source.
 */
class PublicationChannel(connection: NativeBridgeConnection) : BridgeChannel(connection, NativeBridgeChannelId.READER_PUBLICATION) {
    /**
     * Open streams by stream id; an entry is removed when nextChunk reaches the end of its stream
     * or a read fails.
     */
    private val streams = HashMap<Int, InputStream>()
    /**
     * Counts up from 1 per channel, so stream ids are never reused.
     */
    private var nextStreamId = 1

    init {
        // Other message types get null, so a later handler on the channel can answer them, or else
        // the connection reports that no handler was found.
        connection.addRequestHandler(channelId) { message ->
            when (message) {
                is ReaderPublicationResourceStreamStartRequest -> startStream(message)
                is ReaderPublicationResourceStreamNextRequest -> nextChunk(message)
                is ReaderPublicationDecryptResourceRequest -> decrypt(message)
                else -> null
            }
        }
    }

    private fun startStream(request: ReaderPublicationResourceStreamStartRequest): ReaderPublicationResourceStreamStartResponse {
        // The provider id comes from the request and must already be in storage; otherwise the
        // IllegalArgumentException goes back as an error response.
        val resourceProvider = engine?.storage?.resourceProviders?.get(request.resourceProviderId)
            ?: throw IllegalArgumentException("No resource provider with id ${request.resourceProviderId}")
        // Each resource is opened with default ReadOptions; if openResource throws, no stream id
        // has been allocated yet, so no entry is left behind.
        val stream = resourceProvider.openResource(request.path, ReadOptions()).inputStream
        val streamId = nextStreamId++
        streams[streamId] = stream
        return ReaderPublicationResourceStreamStartResponse(streamId)
    }

    /**
     * Sends up to CHUNK_SIZE bytes; the stream is closed and forgotten once it is exhausted or
     * fails.
     */
    private fun nextChunk(request: ReaderPublicationResourceStreamNextRequest): ReaderPublicationResourceStreamNextResponse {
        val stream = streams[request.streamId] ?: throw IllegalArgumentException("No resource stream with id ${request.streamId}")
        val buffer = try {
            // readNBytes blocks until CHUNK_SIZE bytes are read or the stream ends, so a short
            // buffer always means the end of the stream.
            stream.readNBytes(CHUNK_SIZE)
        } catch (error: IOException) {
            // On a read failure the stream is forgotten and closed before the error is rethrown,
            // so a retry with the same id fails as unknown.
            streams.remove(request.streamId)
            stream.close()
            throw error
        }
        // Example: a 150 KiB resource gives chunks of 64, 64 and 22 KiB and is done on the third;
        // a resource of exactly 128 KiB needs a third, empty chunk to report done.
        val done = buffer.size < CHUNK_SIZE
        if (done) {
            streams.remove(request.streamId)
            stream.close()
        }
        // Chunks travel as Base64 text inside the JSON envelope.
        return ReaderPublicationResourceStreamNextResponse(Base64.getEncoder().encodeToString(buffer), done)
    }

    private fun decrypt(request: ReaderPublicationDecryptResourceRequest): ReaderPublicationDecryptResourceResponse {
        val entry = request.xmlEncryptionEntry
        // lastOrNull means that when several stored methods share the algorithm's name, the one
        // added last wins; no engine, no stored list or no match all fail as
        // EncryptionMethodNotFoundException.
        val encryptionMethod = engine?.storage?.encryptionMethods?.get(request.dataSourceId)?.lastOrNull { it.name == entry.algorithm }
            ?: throw ResourceException.EncryptionMethodNotFoundException(entry.algorithm)
        val data = Base64.getDecoder().decode(request.data)
        // The metadata handed to decrypt uses the path part of the entry's resource URI when it
        // parses, or the raw resourcePath when it does not, with the encrypted byte count as the
        // size and range requests marked unsupported.
        val decrypted = encryptionMethod.decrypt(data, ResourceMetadata(ResourceUri.parse(entry.resourcePath)?.path ?: entry.resourcePath, data.size.toLong(), false), entry)
        return ReaderPublicationDecryptResourceResponse(Base64.getEncoder().encodeToString(decrypted))
    }

    companion object {
        /**
         * 65,536 bytes per chunk, which becomes 87,384 Base64 characters per full response.
         */
        private const val CHUNK_SIZE = 64 * 1024
    }
}
