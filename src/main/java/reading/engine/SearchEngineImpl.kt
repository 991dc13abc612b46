package reading.engine

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeMessage
import app.core.api.error.ReadException
import app.reader.bridge.protocol.search.notifications.SearchAgentSetQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchCreateAgentNotification
import app.reader.bridge.protocol.search.notifications.SearchCreateTextQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchExecuteQueryNotification
import app.reader.bridge.protocol.search.responses.SearchIteratorTakeRemainingResponse
import app.search.request.SearchRequest.IteratorTakeRemainingRequest
import channel.BridgeChannel
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.q1
import p.b.c.f.SearchAgent
import p.b.c.f.SearchResult
import p.b.c.f.SearchTextQuery

/**
 * The search engine, over the READER_DOCUMENT_SEARCH channel: queries, search agents and result
 * iterators live in the reading engine under the ids given here.
 */
class SearchEngineImpl(private val scope: ReadingSystemEngineImpl) : p.b.c.f.a {
    private val channel: BridgeChannel = scope.readingSystemChannels.rendererChannel
    private var nextId = 1

    override fun a(query: String): SearchTextQuery {
        val textQuery = TextQuery(nextId++)
        send(SearchCreateTextQueryNotification(textQuery.textQueryId, query))
        return textQuery
    }

    override fun a(layer: q1): SearchAgent {
        val agent = Agent(nextId++)
        send(SearchCreateAgentNotification(agent.searchAgentId, (layer as ReaderViewImpl.AnnotationLayer).layerId))
        return agent
    }

    private fun send(message: NativeBridgeMessage) =
        channel.sendNotification(message, NativeBridgeChannelId.READER_DOCUMENT_SEARCH)

    private suspend fun request(message: NativeBridgeMessage) =
        channel.request(message, NativeBridgeChannelId.READER_DOCUMENT_SEARCH)

    private inner class TextQuery(val textQueryId: Int) : SearchTextQuery {
        override fun a(documents: List<ReaderDocument>): p.b.c.f.d {
            val iterator = ResultIterator(nextId++)
            send(SearchExecuteQueryNotification(textQueryId, iterator.searchResultIteratorId, documents))
            return iterator
        }
    }

    private inner class Agent(val searchAgentId: Int) : SearchAgent {
        override fun a(query: SearchTextQuery) =
            send(SearchAgentSetQueryNotification(searchAgentId, (query as TextQuery).textQueryId))
    }

    private inner class ResultIterator(val searchResultIteratorId: Int) : p.b.c.f.d {
        override fun takeRemaining(ok: (List<SearchResult>) -> Unit, err: (ReadException) -> Unit) = scope.callBridge(
            { (request(IteratorTakeRemainingRequest(searchResultIteratorId)) as SearchIteratorTakeRemainingResponse).results }, ok, err,
        )
    }
}
