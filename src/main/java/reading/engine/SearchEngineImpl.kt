/*
 * Creates search objects at the other end of the channel by sending notifications that carry ids
 * from one counter, and keeps only those ids locally. A text query is created and then run over
 * documents, which makes a result iterator. An agent is tied to an annotation layer and then given
 * a query. Only takeRemaining waits for a reply; the other calls send and return at once.
 */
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
import com.telnetro.readingsystem.base.AnnotationLayer
import com.telnetro.readingsystem.base.SearchAgent
import com.telnetro.readingsystem.base.SearchEngine
import com.telnetro.readingsystem.base.SearchResult
import com.telnetro.readingsystem.base.SearchResults
import com.telnetro.readingsystem.base.SearchTextQuery

/**
 * The search engine, over the READER_DOCUMENT_SEARCH channel: queries, search agents and result
 * iterators live in the reading engine under the ids given here.
 */
class SearchEngineImpl(private val scope: ReadingSystemEngineImpl) : SearchEngine {
    /**
     * The same channel object the reader view uses; send and request tag every message with the
     * READER_DOCUMENT_SEARCH id.
     */
    private val channel: BridgeChannel = scope.readingSystemChannels.rendererChannel
    /**
     * One counter serves queries, agents and iterators: createTextQuery, createSearchAgent, then
     * run gives ids 1, 2 and 3. It is separate from the view's counter, so an agent and a layer
     * can both hold id 1.
     */
    private var nextId = 1

    override fun createTextQuery(query: String): SearchTextQuery {
        val textQuery = TextQuery(nextId++)
        send(SearchCreateTextQueryNotification(textQuery.textQueryId, query))
        return textQuery
    }

    override fun createSearchAgent(layer: AnnotationLayer): SearchAgent {
        val agent = Agent(nextId++)
        // The layer must be one made by ReaderViewImpl; any other layer throws ClassCastException
        // here, not through a callback.
        send(SearchCreateAgentNotification(agent.searchAgentId, (layer as ReaderViewImpl.AnnotationLayerImpl).layerId))
        return agent
    }

    private fun send(message: NativeBridgeMessage) =
        channel.sendNotification(message, NativeBridgeChannelId.READER_DOCUMENT_SEARCH)

    private suspend fun request(message: NativeBridgeMessage) =
        channel.request(message, NativeBridgeChannelId.READER_DOCUMENT_SEARCH)

    private inner class TextQuery(val textQueryId: Int) : SearchTextQuery {
        override fun run(documents: List<ReaderDocument>): SearchResults {
            // run returns the iterator as soon as the execute notification is sent; results come
            // only through takeRemaining.
            val iterator = ResultIterator(nextId++)
            send(SearchExecuteQueryNotification(textQueryId, iterator.searchResultIteratorId, documents))
            return iterator
        }
    }

    private inner class Agent(val searchAgentId: Int) : SearchAgent {
        /**
         * The query must be a TextQuery from this engine, or the cast throws at once.
         */
        override fun setQuery(query: SearchTextQuery) =
            send(SearchAgentSetQueryNotification(searchAgentId, (query as TextQuery).textQueryId))
    }

    private inner class ResultIterator(val searchResultIteratorId: Int) : SearchResults {
        /**
         * A reply of another type fails the cast inside the block, so it reaches err.
         */
        override fun takeRemaining(ok: (List<SearchResult>) -> Unit, err: (ReadException) -> Unit) = scope.callBridge(
            { (request(IteratorTakeRemainingRequest(searchResultIteratorId)) as SearchIteratorTakeRemainingResponse).results }, ok, err,
        )
    }
}
