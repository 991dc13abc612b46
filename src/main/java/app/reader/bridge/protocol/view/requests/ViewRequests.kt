/*
 * Request messages for navigation, zooming, scrolling, transforms and position lookups in the
 * view. Each class hands its I-prefixed name to NativeBridgeMessage, and writeFields runs the base
 * first. Only three requests carry data: pageIndex as an Int through H0 and M0, and the options or
 * locator objects, each passed to its own writeTo between g1 and E0. Their parse methods require
 * the key through A and, for objects, a q_2 value, throwing IOException otherwise; every other
 * request parses from any node without reading it.
 */
package app.reader.bridge.protocol.view.requests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import java.io.IOException
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g1
import p.c.a.c.A
import p.c.a.c.r
import shared.core.model.locator.SimpleLocator

class ViewApplyTransformRequest : NativeBridgeMessage("IViewApplyTransformRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewApplyTransformRequest = ViewApplyTransformRequest()
    }
}

/**
 * Requires pageIndex, and parse throws if the key is absent; neither method applies a range check,
 * so any Int, including a negative one, is accepted.
 */
class ViewFetchLocatorFromPageIndexRequest(val pageIndex: Int) : NativeBridgeMessage("IViewFetchLocatorFromPageIndexRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("pageIndex")
        generator.M0(pageIndex)
    }

    companion object {
        fun parse(node: q_2): ViewFetchLocatorFromPageIndexRequest {
            val pageIndex = node.A("pageIndex") ?: throw IOException("JsonParser: Property missing when parsing ViewFetchLocatorFromPageIndex: 'pageIndex'")
            return ViewFetchLocatorFromPageIndexRequest(pageIndex.r())
        }
    }
}

/**
 * Takes no position value: writeFields adds nothing after the base call and parse reads nothing,
 * so every instance is alike.
 */
class ViewFetchLocatorFromPositionRequest : NativeBridgeMessage("IViewFetchLocatorFromPositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFetchLocatorFromPositionRequest = ViewFetchLocatorFromPositionRequest()
    }
}

class ViewFetchPositionFromLocatorRequest : NativeBridgeMessage("IViewFetchPositionFromLocatorRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFetchPositionFromLocatorRequest = ViewFetchPositionFromLocatorRequest()
    }
}

class ViewFetchRectsForVisibleContentRequest : NativeBridgeMessage("IViewFetchRectsForVisibleContentRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewFetchRectsForVisibleContentRequest = ViewFetchRectsForVisibleContentRequest()
    }
}

/**
 * Wraps FocusOnReadingPositionOptions under 'options', with the same nested-object layout and the
 * same two parse failures as ViewSetViewOptionsNotification.
 */
class ViewFocusOnReadingPositionRequest(val options: FocusOnReadingPositionOptions) : NativeBridgeMessage("IViewFocusOnReadingPositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("options")
        generator.g1()
        options.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ViewFocusOnReadingPositionRequest {
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing ViewFocusOnReadingPosition: 'options'")
            // A missing key and a wrong type give different IOException messages; this one names
            // FocusOnReadingPositionOptions and prints the value it got.
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing FocusOnReadingPositionOptions. Actual: $options")
            return ViewFocusOnReadingPositionRequest(FocusOnReadingPositionOptions.parse(options))
        }
    }
}

/**
 * Carries a SimpleLocator under 'locator', with the same writeTo wrapping and q_2 check as
 * ViewFetchLocatorFromPageIndexResponse.
 */
class ViewGoToRequest(val locator: SimpleLocator) : NativeBridgeMessage("IViewGoToRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("locator")
        // SimpleLocator.writeTo is called between g1 and E0, and parse below checks for a q_2
        // first, so SimpleLocator.parse only ever receives a q_2.
        generator.g1()
        locator.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ViewGoToRequest {
            val locator = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing ViewGoTo: 'locator'")
            if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
            return ViewGoToRequest(SimpleLocator.parse(locator))
        }
    }
}

/**
 * Unlike ViewGoToRequest it needs no locator, so it decodes from any node.
 */
class ViewGoToStartRequest : NativeBridgeMessage("IViewGoToStartRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewGoToStartRequest = ViewGoToStartRequest()
    }
}

/**
 * The next and previous requests carry no step count or direction value, and both parse without
 * reading the node.
 */
class ViewNextRequest : NativeBridgeMessage("IViewNextRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewNextRequest = ViewNextRequest()
    }
}

class ViewPreviousRequest : NativeBridgeMessage("IViewPreviousRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewPreviousRequest = ViewPreviousRequest()
    }
}

class ViewRemoveActiveTransformRequest : NativeBridgeMessage("IViewRemoveActiveTransformRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewRemoveActiveTransformRequest = ViewRemoveActiveTransformRequest()
    }
}

/**
 * No scroll offset is carried; both methods work only through the base class.
 */
class ViewScrollByRequest : NativeBridgeMessage("IViewScrollByRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewScrollByRequest = ViewScrollByRequest()
    }
}

/**
 * The five zoom requests that follow share one layout with no fields, so each parses into a fresh
 * instance regardless of the node and writes nothing of its own.
 */
class ViewZoomToClientPositionRequest : NativeBridgeMessage("IViewZoomToClientPositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToClientPositionRequest = ViewZoomToClientPositionRequest()
    }
}

class ViewZoomToClientRectRequest : NativeBridgeMessage("IViewZoomToClientRectRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToClientRectRequest = ViewZoomToClientRectRequest()
    }
}

class ViewZoomToEventPositionRequest : NativeBridgeMessage("IViewZoomToEventPositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToEventPositionRequest = ViewZoomToEventPositionRequest()
    }
}

class ViewZoomToPublicationViewportPositionRequest : NativeBridgeMessage("IViewZoomToPublicationViewportPositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToPublicationViewportPositionRequest = ViewZoomToPublicationViewportPositionRequest()
    }
}

class ViewZoomToPublicationViewportRectRequest : NativeBridgeMessage("IViewZoomToPublicationViewportRectRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewZoomToPublicationViewportRectRequest = ViewZoomToPublicationViewportRectRequest()
    }
}
