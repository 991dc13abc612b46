/*
 * Defines the publication bridge requests as NativeBridgeMessage subclasses, each passing a fixed
 * type string to the superclass constructor. Most carry no payload: their writeFields adds nothing
 * after the superclass call, and their parse returns a fresh instance without touching the node.
 * Four carry data: the EPUB sync-media timeline request with a publication id and a ReaderDocument
 * list, the navigation-item-references request with a locator and options, and the resource-stream
 * start and next requests with their ids and path. Their parse methods require every property, in
 * field order, and check that nested values are q_2 before delegating to that type's parser.
 */
package app.reader.bridge.protocol.publication.requests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.w
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.NavigationItemReferencesOptions
import p.c.a.b.D0
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.g1
import shared.core.model.locator.SimpleLocator

/**
 * Payload-free, unlike the EPUB sync-media request below, which needs a publication id and
 * documents.
 */
class ReaderPublicationCreateEpubContentPositionTimelineRequest : NativeBridgeMessage("IReaderPublicationCreateEpubContentPositionTimelineRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreateEpubContentPositionTimelineRequest = ReaderPublicationCreateEpubContentPositionTimelineRequest()
    }
}

/**
 * The one request here with a list, holding a publication id and ReaderDocument objects.
 */
class ReaderPublicationCreateEpubSyncMediaTimelineRequest(val publicationId: Int, val documents: List<ReaderDocument>) : NativeBridgeMessage("IReaderPublicationCreateEpubSyncMediaTimelineRequest") {
    override fun writeFields(generator: g) {
        // Superclass fields precede publicationId and documents, as in every request here.
        super.writeFields(generator)
        generator.H0("publicationId")
        generator.M0(publicationId)
        generator.H0("documents")
        // documents goes between c1 and D0, with each element framed by g1 and E0 around
        // ReaderDocument.writeTo.
        generator.c1()
        // Elements keep list order; an empty list produces only the c1 and D0 calls.
        for (item in documents) {
            generator.g1()
            item.writeTo(generator)
            generator.E0()
        }
        generator.D0()
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreateEpubSyncMediaTimelineRequest {
            // publicationId and documents must both exist before any element is parsed.
            val publicationId = node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationCreateEpubSyncMediaTimeline: 'publicationId'")
            val documents = node.A("documents") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationCreateEpubSyncMediaTimeline: 'documents'")
            // Iterates the documents node and parses each element; the first non-q_2 element
            // aborts the whole list with an IOException, and an empty node gives an empty list.
            return ReaderPublicationCreateEpubSyncMediaTimelineRequest(publicationId.r(), documents.map { if (it is q_2) ReaderDocument.parse(it) else throw IOException("JsonParser: Expected an object when parsing ReaderDocument. Actual: $it") })
        }
    }
}

/**
 * PDF counterpart of the EPUB content-position request, equally without payload.
 */
class ReaderPublicationCreatePdfContentPositionTimelineRequest : NativeBridgeMessage("IReaderPublicationCreatePdfContentPositionTimelineRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreatePdfContentPositionTimelineRequest = ReaderPublicationCreatePdfContentPositionTimelineRequest()
    }
}

/**
 * Empty, unlike the EPUB sync-media request with its publication id and documents.
 */
class ReaderPublicationCreateTtsSyncMediaTimelineRequest : NativeBridgeMessage("IReaderPublicationCreateTtsSyncMediaTimelineRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreateTtsSyncMediaTimelineRequest = ReaderPublicationCreateTtsSyncMediaTimelineRequest()
    }
}

/**
 * Carries a publication id, a SimpleLocator and NavigationItemReferencesOptions, the two nested
 * values each framed by g1 and E0.
 */
class ReaderPublicationFetchNavigationItemReferencesRequest(val publicationId: Int, val locator: SimpleLocator, val options: NavigationItemReferencesOptions) : NativeBridgeMessage("IReaderPublicationFetchNavigationItemReferencesRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("publicationId")
        generator.M0(publicationId)
        generator.H0("locator")
        generator.g1()
        // SimpleLocator.writeTo fills the first framed span and
        // NavigationItemReferencesOptions.writeTo the second, in that order.
        locator.writeTo(generator)
        generator.E0()
        generator.H0("options")
        generator.g1()
        options.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationFetchNavigationItemReferencesRequest {
            val publicationId = node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationFetchNavigationItemReferences: 'publicationId'")
            val locator = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationFetchNavigationItemReferences: 'locator'")
            // locator is type-checked before options is even fetched, so with locator a string and
            // options absent the error names locator.
            if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationFetchNavigationItemReferences: 'options'")
            // options must also be a q_2 before NavigationItemReferencesOptions.parse sees it.
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing NavigationItemReferencesOptions. Actual: $options")
            // publicationId is converted with r() only after both nested values passed their
            // checks.
            return ReaderPublicationFetchNavigationItemReferencesRequest(publicationId.r(), SimpleLocator.parse(locator), NavigationItemReferencesOptions.parse(options))
        }
    }
}

/**
 * First of twelve location requests, none of which writes or reads a field of its own.
 */
class ReaderPublicationLocationCollapseToEndRequest : NativeBridgeMessage("IReaderPublicationLocationCollapseToEndRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationCollapseToEndRequest = ReaderPublicationLocationCollapseToEndRequest()
    }
}

/**
 * Start-side counterpart of the collapse-to-end request, equally empty.
 */
class ReaderPublicationLocationCollapseToStartRequest : NativeBridgeMessage("IReaderPublicationLocationCollapseToStartRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationCollapseToStartRequest = ReaderPublicationLocationCollapseToStartRequest()
    }
}

/**
 * Holds no fields; parse returns a fresh instance.
 */
class ReaderPublicationLocationContainsRequest : NativeBridgeMessage("IReaderPublicationLocationContainsRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationContainsRequest = ReaderPublicationLocationContainsRequest()
    }
}

/**
 * No range bounds are carried; the class has no fields.
 */
class ReaderPublicationLocationCreateRangeRequest : NativeBridgeMessage("IReaderPublicationLocationCreateRangeRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationCreateRangeRequest = ReaderPublicationLocationCreateRangeRequest()
    }
}

/**
 * Holds nothing to compare; only superclass fields are written.
 */
class ReaderPublicationLocationEqualsRequest : NativeBridgeMessage("IReaderPublicationLocationEqualsRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationEqualsRequest = ReaderPublicationLocationEqualsRequest()
    }
}

/**
 * No fields; parse never inspects its node.
 */
class ReaderPublicationLocationFetchReaderDocumentsRequest : NativeBridgeMessage("IReaderPublicationLocationFetchReaderDocumentsRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationFetchReaderDocumentsRequest = ReaderPublicationLocationFetchReaderDocumentsRequest()
    }
}

/**
 * Like the other location requests, it adds nothing to the superclass output.
 */
class ReaderPublicationLocationIntersectsRequest : NativeBridgeMessage("IReaderPublicationLocationIntersectsRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationIntersectsRequest = ReaderPublicationLocationIntersectsRequest()
    }
}

/**
 * Mirror of the is-before request below, also empty.
 */
class ReaderPublicationLocationIsAfterRequest : NativeBridgeMessage("IReaderPublicationLocationIsAfterRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationIsAfterRequest = ReaderPublicationLocationIsAfterRequest()
    }
}

/**
 * Empty, like is-after above.
 */
class ReaderPublicationLocationIsBeforeRequest : NativeBridgeMessage("IReaderPublicationLocationIsBeforeRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationIsBeforeRequest = ReaderPublicationLocationIsBeforeRequest()
    }
}

/**
 * Empty, as are its before-side and plain text-content siblings.
 */
class ReaderPublicationLocationTextContentAfterRequest : NativeBridgeMessage("IReaderPublicationLocationTextContentAfterRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationTextContentAfterRequest = ReaderPublicationLocationTextContentAfterRequest()
    }
}

/**
 * Empty sibling of the after-side request above.
 */
class ReaderPublicationLocationTextContentBeforeRequest : NativeBridgeMessage("IReaderPublicationLocationTextContentBeforeRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationTextContentBeforeRequest = ReaderPublicationLocationTextContentBeforeRequest()
    }
}

/**
 * Empty, like the other text-content requests.
 */
class ReaderPublicationLocationTextContentRequest : NativeBridgeMessage("IReaderPublicationLocationTextContentRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationTextContentRequest = ReaderPublicationLocationTextContentRequest()
    }
}

/**
 * Navigation request with no fields; parse ignores the node and cannot fail.
 */
class ReaderPublicationNavigationRequest : NativeBridgeMessage("IReaderPublicationNavigationRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationNavigationRequest = ReaderPublicationNavigationRequest()
    }
}

/**
 * Carries only streamId, whereas the start request below carries a resource provider id and a
 * path.
 */
class ReaderPublicationResourceStreamNextRequest(val streamId: Int) : NativeBridgeMessage("IReaderPublicationResourceStreamNextRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("streamId")
        generator.M0(streamId)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationResourceStreamNextRequest {
            // streamId is required and converted with r().
            val streamId = node.A("streamId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationResourceStreamNext: 'streamId'")
            return ReaderPublicationResourceStreamNextRequest(streamId.r())
        }
    }
}

/**
 * Names a resource by provider id and path; path goes to k1 unchanged.
 */
class ReaderPublicationResourceStreamStartRequest(val resourceProviderId: Int, val path: String) : NativeBridgeMessage("IReaderPublicationResourceStreamStartRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("resourceProviderId")
        generator.M0(resourceProviderId)
        generator.H0("path")
        // path is a String, the only non-Int field among the stream requests.
        generator.k1(path)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationResourceStreamStartRequest {
            // Both properties are required; the provider id is fetched first, so its absence is
            // reported even when path is absent too.
            val resourceProviderId = node.A("resourceProviderId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationResourceStreamStart: 'resourceProviderId'")
            val path = node.A("path") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationResourceStreamStart: 'path'")
            // path is read through w(), the id through r().
            return ReaderPublicationResourceStreamStartRequest(resourceProviderId.r(), path.w())
        }
    }
}
