/*
 * On construction, registers a handler on the random access data source channel that reads the
 * requested range from the engine's data source and returns it as Base64 text.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId
import app.reader.bridge.protocol.datasource.requests.RandomAccessDataSourceFetchRequest
import app.reader.bridge.protocol.datasource.responses.RandomAccessDataSourceFetchResponse
import java.util.Base64

/**
 * Answers the engine's byte range requests from the data sources in the engine's storage.
 */
class FileAccess(connection: NativeBridgeConnection) : BridgeChannel(connection, NativeBridgeChannelId.RANDOM_ACCESS_DATA_SOURCE) {
    init {
        connection.addRequestHandler(channelId) { message ->
            val request = message as? RandomAccessDataSourceFetchRequest ?: return@addRequestHandler null
            val dataSource = engine?.getResourceProvider(request.dataSourceId)
                ?: throw IllegalArgumentException("No data source with id ${request.dataSourceId}")
            RandomAccessDataSourceFetchResponse(Base64.getEncoder().encodeToString(dataSource.readRange(request.start, request.end)))
        }
    }
}
