/*
 * Response messages whose names match the view requests. All but one are field-less: they pass
 * their I-prefixed name to NativeBridgeMessage, write only through super.writeFields, and parse by
 * returning a new instance without reading the node. ViewFetchLocatorFromPageIndexResponse is the
 * exception, holding a SimpleLocator that writeFields wraps between g1 and E0. Because every other
 * parse method here never throws, decoding can fail only for that one type.
 */
package app.reader.bridge.protocol.view.responses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.g1
import p.c.a.c.A
import shared.core.model.locator.SimpleLocator

class ViewApplyTransformResponse : NativeBridgeMessage("IViewApplyTransformResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewApplyTransformResponse = ViewApplyTransformResponse()
    }
}

/**
 * Where ViewFetchLocatorFromPageIndexRequest carries an Int pageIndex, this type carries a
 * SimpleLocator under 'locator', using the same layout as ViewGoToRequest.
 */
class ViewFetchLocatorFromPageIndexResponse(val locator: SimpleLocator) : NativeBridgeMessage("IViewFetchLocatorFromPageIndexResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        // The key passed to H0 must equal the one parse asks A for, or decoding a message written
        // by this method fails with the missing-property error.
        generator.H0("locator")
        generator.g1()
        locator.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ViewFetchLocatorFromPageIndexResponse {
            // There are two distinct failures: an absent key throws here, and a value that is not
            // a q_2 throws on the next line with that value printed; only a q_2 reaches
            // SimpleLocator.parse.
            val locator = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing ViewFetchLocatorFromPageIndex: 'locator'")
            if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
            return ViewFetchLocatorFromPageIndexResponse(SimpleLocator.parse(locator))
        }
    }
}

/**
 * Field-less like most responses here, so parse cannot fail and the node's content is lost.
 */
class ViewFetchLocatorFromPositionResponse : NativeBridgeMessage("IViewFetchLocatorFromPositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFetchLocatorFromPositionResponse = ViewFetchLocatorFromPositionResponse()
    }
}

class ViewFetchPositionFromLocatorResponse : NativeBridgeMessage("IViewFetchPositionFromLocatorResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFetchPositionFromLocatorResponse = ViewFetchPositionFromLocatorResponse()
    }
}

class ViewFetchRectsForVisibleContentResponse : NativeBridgeMessage("IViewFetchRectsForVisibleContentResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFetchRectsForVisibleContentResponse = ViewFetchRectsForVisibleContentResponse()
    }
}

/**
 * The focus response carries no data, unlike its request, which needs
 * FocusOnReadingPositionOptions.
 */
class ViewFocusOnReadingPositionResponse : NativeBridgeMessage("IViewFocusOnReadingPositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFocusOnReadingPositionResponse = ViewFocusOnReadingPositionResponse()
    }
}

/**
 * The type string spells Goto with a lower-case t, exactly as the class name does, so matching on
 * the string must use that spelling rather than the GoTo of ViewGoToRequest.
 */
class ViewGotoResponse : NativeBridgeMessage("IViewGotoResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewGotoResponse = ViewGotoResponse()
    }
}

/**
 * Uses the same lower-case Goto spelling as ViewGotoResponse.
 */
class ViewGotoStartResponse : NativeBridgeMessage("IViewGotoStartResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewGotoStartResponse = ViewGotoStartResponse()
    }
}

/**
 * The next and previous responses carry no resulting position, so nothing beyond the base is
 * exchanged.
 */
class ViewNextResponse : NativeBridgeMessage("IViewNextResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewNextResponse = ViewNextResponse()
    }
}

class ViewPreviousResponse : NativeBridgeMessage("IViewPreviousResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewPreviousResponse = ViewPreviousResponse()
    }
}

class ViewRemoveActiveTransformResponse : NativeBridgeMessage("IViewRemoveActiveTransformResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewRemoveActiveTransformResponse = ViewRemoveActiveTransformResponse()
    }
}

class ViewRemoveRendererResponse : NativeBridgeMessage("IViewRemoveRendererResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewRemoveRendererResponse = ViewRemoveRendererResponse()
    }
}

class ViewScrollByResponse : NativeBridgeMessage("IViewScrollByResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewScrollByResponse = ViewScrollByResponse()
    }
}

/**
 * The five zoom responses mirror the five zoom requests: with no fields, each write delegates to
 * the base and each parse ignores the node.
 */
class ViewZoomToClientPositionResponse : NativeBridgeMessage("IViewZoomToClientPositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToClientPositionResponse = ViewZoomToClientPositionResponse()
    }
}

class ViewZoomToClientRectResponse : NativeBridgeMessage("IViewZoomToClientRectResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToClientRectResponse = ViewZoomToClientRectResponse()
    }
}

class ViewZoomToEventPositionResponse : NativeBridgeMessage("IViewZoomToEventPositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToEventPositionResponse = ViewZoomToEventPositionResponse()
    }
}

class ViewZoomToPublicationViewportPositionResponse : NativeBridgeMessage("IViewZoomToPublicationViewportPositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToPublicationViewportPositionResponse = ViewZoomToPublicationViewportPositionResponse()
    }
}

class ViewZoomToPublicationViewportRectResponse : NativeBridgeMessage("IViewZoomToPublicationViewportRectResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToPublicationViewportRectResponse = ViewZoomToPublicationViewportRectResponse()
    }
}
