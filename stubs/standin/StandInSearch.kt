// Stand-in of the JavaScript reading engine, written for this project: the case-insensitive text
// search, its result iterators and the search agents' highlights.
package standin

import app.bridge.envelope.NativeBridgeEnvelope
import app.reader.bridge.protocol.search.notifications.SearchAgentSetQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchCreateAgentNotification
import app.reader.bridge.protocol.search.notifications.SearchCreateTextQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchExecuteQueryNotification
import app.reader.bridge.protocol.search.responses.SearchIteratorTakeRemainingResponse
import app.search.request.SearchRequest
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.SearchResult
import java.io.IOException

/**
 * Queries, agents and iterators by the ids the engine side gave them. An agent highlights the hits
 * of its query in the view's documents in its annotation layer.
 */
class StandInSearch(private val view: StandInView) : StubHandler {
    private val queries = HashMap<Int, String>()
    private val agentLayers = HashMap<Int, Int>()
    private val iterators = HashMap<Int, List<SearchResult>>()

    override fun handle(envelope: NativeBridgeEnvelope, standIn: StandInEngine): Boolean {
        when (val message = envelope.data) {
            is SearchCreateTextQueryNotification -> queries[message.textQueryId] = message.text
            is SearchCreateAgentNotification -> agentLayers[message.searchAgentId] = message.layerId
            is SearchAgentSetQueryNotification -> {
                val layer = view.layers[agentLayers[message.searchAgentId]] ?: return true
                layer.searchHighlights = search(standIn, queries[message.textQueryId] ?: return true, view.documents).map { it.locator }
            }
            is SearchExecuteQueryNotification -> {
                val query = queries[message.textQueryId] ?: return true
                iterators[message.searchResultIteratorId] = search(standIn, query, message.documents)
            }
            is SearchRequest.IteratorTakeRemainingRequest -> {
                val id = messageFields(envelope)["searchResultIteratorId"].asInt()
                val results = iterators.put(id, emptyList()) ?: throw IOException("No search result iterator $id")
                standIn.respond(envelope, SearchIteratorTakeRemainingResponse(results))
            }
            else -> return false
        }
        return true
    }

    /** Every occurrence of query in the documents' text, in document order, ignoring case. */
    private fun search(standIn: StandInEngine, query: String, documents: List<ReaderDocument>): List<SearchResult> {
        if (query.isBlank()) return emptyList()
        return documents.flatMap { reference ->
            val publication = standIn.publications[reference.publicationId] ?: return@flatMap emptyList()
            val text = publication.documents.firstOrNull { it.path == reference.path }?.text ?: return@flatMap emptyList()
            generateSequence(text.indexOf(query, 0, true).takeIf { it >= 0 }) { found ->
                text.indexOf(query, found + query.length, true).takeIf { it >= 0 }
            }.map { start ->
                val end = start + query.length
                val context = text.substring(maxOf(0, start - CONTEXT), minOf(text.length, end + CONTEXT))
                SearchResult(locatorOf(publication, reference.path, start, end), context)
            }.toList()
        }
    }

    private companion object {
        const val CONTEXT = 30
    }
}
