/*
 * Asks the engine for a zip archive's layout over the resource provider channel, sending the data
 * source id, its size and the options, and returns the ZipArchiveInformation from the reply.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId
import app.reader.bridge.protocol.resourceprovider.requests.ResourceProviderFetchZipArchiveInformationRequest
import app.reader.bridge.protocol.resourceprovider.responses.ResourceProviderFetchZipArchiveInformationResponse
import app.zip.archive.ZipArchiveInformation
import app.zip.archive.ZipResourceProviderOptions

/**
 * Asks the engine for the layout of a zip archive read from a stored data source.
 */
class ZipChannel(connection: NativeBridgeConnection) : BridgeChannel(connection, NativeBridgeChannelId.RESOURCE_PROVIDER) {
    suspend fun openZipArchive(dataSourceId: Int, dataSourceSize: Long, options: ZipResourceProviderOptions): ZipArchiveInformation {
        val response = request(ResourceProviderFetchZipArchiveInformationRequest(dataSourceId, dataSourceSize, options))
        // The cast throws ClassCastException on any other reply type; an error reply has already
        // failed the request with a ReadException.
        return (response as ResourceProviderFetchZipArchiveInformationResponse).zipArchiveInformation
    }
}
