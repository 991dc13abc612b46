// Stand-in of the JavaScript reading engine, written for this project.
package standin

import app.bridge.envelope.NativeBridgeEnvelope
import app.reader.bridge.protocol.publication.requests.ReaderPublicationFetchNavigationItemReferencesRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationFetchNavigationItemReferencesResponse
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.NavigationItemReference
import java.io.IOException

/**
 * The view, annotation layer, search, timeline and sync media handlers of the stand-in.
 */
fun readerStubHandlers(): List<StubHandler> {
    val view = StandInView()
    return listOf(view, StandInSearch(view), StandInSyncMedia(), NavigationItemReferences)
}

/**
 * Answers which TOC items refer to a locator: those whose document holds it, counted in document
 * order with nested items after their parent, and their parents when asked.
 */
object NavigationItemReferences : StubHandler {
    override fun handle(envelope: NativeBridgeEnvelope, standIn: StandInEngine): Boolean {
        val message = envelope.data as? ReaderPublicationFetchNavigationItemReferencesRequest ?: return false
        val publication = standIn.publications[message.publicationId] ?: throw IOException("No publication ${message.publicationId}")
        val path = message.locator.value.substringBefore('#')
        val references = sortedSetOf<Int>()
        if (NavigationCollectionType.TOC in message.options.collectionTypes) {
            var index = 0
            fun visit(items: List<TocItem>, parents: List<Int>) {
                for (item in items) {
                    val itemIndex = index++
                    if (item.path == path) {
                        references.add(itemIndex)
                        if (message.options.includeParents) references.addAll(parents)
                    }
                    visit(item.children, parents + itemIndex)
                }
            }
            visit(publication.toc, emptyList())
        }
        standIn.respond(
            envelope,
            ReaderPublicationFetchNavigationItemReferencesResponse(references.map { NavigationItemReference(NavigationCollectionType.TOC, it) }),
        )
        return true
    }
}

/** The stand-in's reader view. */
val StandInEngine.view: StandInView get() = handlers.filterIsInstance<StandInView>().single()

/** A tap on the page in view. */
fun StandInEngine.tap() = view.tap(this)

/** A tap on the first image of the document in view. */
fun StandInEngine.tapImage() = view.tapImage(this)

/** Selects the first occurrence of text (any case) from the page in view on; null clears the selection. */
fun StandInEngine.select(text: String?) = view.select(this, text)
