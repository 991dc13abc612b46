/*
 * Defines a sealed set of view notifications that are written to a generator g and rebuilt from a
 * node q. Each subclass passes its own type string to NativeBridgeMessage and holds either a
 * decoded payload object or a few scalar values. writeFields runs the inherited writeFields first
 * and then emits its own keys. A companion parse reads the same keys back, checks that each one is
 * present, and passes nested payloads to the payload type's own parse (or fromNode) method. For
 * every field, the string given to H0 in writeFields is the string given to A in parse, so the two
 * sides must be kept in step when a key is renamed.
 */
package app.view.notification

import app.bridge.envelope.NativeBridgeMessage
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEventData
import com.telnetro.readingsystem.base.KeyboardEngineEventData
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.MediaElementEngineEventData
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.ReaderViewState
import com.telnetro.readingsystem.base.RendererScrollEngineEventData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.K0
import p.c.a.b.B0
import p.c.a.b.J0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.j
import p.c.a.c.r
import p.c.a.c.l

/**
 * Because the class is sealed, every subclass is declared here, so a when over ViewNotification
 * can be exhaustive; the type string is forwarded unchanged to NativeBridgeMessage.
 */
sealed class ViewNotification(type: String) : NativeBridgeMessage(type) {
    /**
     * This override only delegates. Each subclass reaches it through super.writeFields before
     * adding its own keys, so inherited fields are always written ahead of the subclass fields.
     */
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    /**
     * Unlike the other subclasses, this one carries a RendererScrollEventType rather than a nested
     * engine data object.
     */
    class RendererScrollNotification(
        val eventType: RendererScrollEventType
    ) : ViewNotification("IViewRendererScrollEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            // There is no g1/E0 pair around this write, unlike the object-valued payloads below;
            // eventType.writeTo alone produces the value after the key.
            generator.H0("eventType")
            eventType.writeTo(generator)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : RendererScrollNotification {
                // A null from A is treated as an absent key; the elvis throw stops construction,
                // and the message names both the notification and the key.
                val eventType = node.A("eventType") ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEvent: 'eventType'")

                // There is no is-q check here, so whatever node A returned goes straight to
                // RendererScrollEventType.parse, which decides whether it is acceptable.
                val decodedEventType = RendererScrollEventType.parse(eventType)

                return RendererScrollNotification(decodedEventType)
            }
        }
    }

    /**
     * Bundles a full ReaderViewState with an optional renderer id and four independent change
     * flags; any flag combination, including all false, round-trips through writeFields and parse.
     */
    class ModelStateDataChangedNotification(
        val viewData: ReaderViewState,
        val activeRendererId: Int?,
        val activeTransformChanged: Boolean,
        val readingPositionChanged: Boolean,
        val visiblePagesChanged: Boolean,
        val visibleRangeChanged: Boolean,
    ) : ViewNotification("IViewModelStateDataChangedNotification") {
        /**
         * Keys are written in a fixed order: viewData, activeRendererId, and then the four flags
         * in constructor order.
         */
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("viewData")
            // g1 and E0 bracket the nested viewData.writeTo call. parse mirrors this by requiring
            // viewData to be a q before decoding it.
            generator.g1()
            viewData.writeTo(generator)
            generator.E0()

            // activeRendererId is an Int?; after the null check, the smart cast lets M0 receive a
            // plain Int.
            if (activeRendererId != null) {
                generator.H0("activeRendererId")
                generator.M0(activeRendererId)
            } else {
                // The null case still emits the key, through J0, instead of leaving it out,
                // because parse throws if activeRendererId is absent even when no id is carried.
                generator.J0("activeRendererId")
            }

            // Each flag goes through H0 and then B0. The keys match the four names that parse
            // requires, so dropping any of them here makes parse throw.
            generator.H0("activeTransformChanged")
            generator.B0(activeTransformChanged)
            generator.H0("readingPositionChanged")
            generator.B0(readingPositionChanged)
            generator.H0("visiblePagesChanged")
            generator.B0(visiblePagesChanged)
            generator.H0("visibleRangeChanged")
            generator.B0(visibleRangeChanged)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : ModelStateDataChangedNotification {
                // viewData must be present and must be a q before ReaderViewState.parse sees it. Each
                // failure throws IOException, and the message names the property or the expected
                // type.
                val viewData = node.A("viewData") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'viewData'")

                // Rejects a present viewData that is not a q, so a scalar or array never reaches
                // ReaderViewState.parse.
                if (viewData !is q) throw IOException("JsonParser: Expected an object when parsing ReaderViewStateData. Actual: $viewData")

                // This line is reached only with a q, so ReaderViewState.parse always receives an
                // object node.
                val decodedViewData = ReaderViewState.parse(viewData)

                // The key is mandatory even though its value may stand for no id. A missing key
                // throws here, while a present value is handled on the next line.
                val activeRendererId = node.A("activeRendererId") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'activeRendererId'")

                // When E() is true for the value, the result is null, matching the J0 branch in
                // writeFields; otherwise r() supplies the Int, matching the M0 branch. So a
                // written null reads back as null, and a written 3 reads back as 3.
                val decodedActiveRendererId = if (activeRendererId.E()) null else activeRendererId.r()

                // Each of the four flags is required. A missing one throws an IOException that
                // names that flag, and j() turns the present node into the Boolean.
                val activeTransformChanged = node.A("activeTransformChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'activeTransformChanged'")

                val decodedActiveTransformChanged = activeTransformChanged.j()

                val readingPositionChanged = node.A("readingPositionChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'readingPositionChanged'")

                val decodedReadingPositionChanged = readingPositionChanged.j()

                val visiblePagesChanged = node.A("visiblePagesChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visiblePagesChanged'")

                val decodedVisiblePagesChanged = visiblePagesChanged.j()

                val visibleRangeChanged = node.A("visibleRangeChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visibleRangeChanged'")

                val decodedVisibleRangeChanged = visibleRangeChanged.j()

                // The four flags share the type Boolean, so swapping positional arguments would
                // compile without error; named arguments keep each decoded value bound to its own
                // parameter.
                return ModelStateDataChangedNotification(viewData = decodedViewData, activeRendererId = decodedActiveRendererId, activeTransformChanged = decodedActiveTransformChanged, readingPositionChanged = decodedReadingPositionChanged, visiblePagesChanged = decodedVisiblePagesChanged, visibleRangeChanged = decodedVisibleRangeChanged)
            }
        }
    }

    /**
     * Emitted for the end of a renderer scroll. Unlike RendererScrollNotification, it carries a
     * full RendererScrollEngineEventData object written between g1 and E0.
     */
    class RendererScrollEndedNotification(
        val event: RendererScrollEngineEventData
    ) : ViewNotification("IViewRendererScrollEndedEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("event")
            generator.g1()
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : RendererScrollEndedNotification {
                val event = node.A("event") ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEndedEvent: 'event'")

                // The object check runs before the payload parse, so a scalar or array under event
                // fails here, and the offending value appears in the message.
                if (event !is q) throw IOException("JsonParser: Expected an object when parsing RendererScrollEngineEventData. Actual: $event")

                val decodedEvent = RendererScrollEngineEventData.parse(event)

                return RendererScrollEndedNotification(decodedEvent)
            }
        }
    }

    /**
     * Carries a complete PageProgressionTimelineData under pageProgressionTimeline, using the same
     * nested-object write and the same checked read as the other payload subclasses.
     */
    class PageProgressionTimelineRecalculatedNotification(
        val pageProgressionTimeline: PageProgressionTimelineData
    ) : ViewNotification("IViewPageProgressionTimelineRecalculatedNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("pageProgressionTimeline")
            generator.g1()
            pageProgressionTimeline.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : PageProgressionTimelineRecalculatedNotification {
                val pageProgressionTimeline = node.A("pageProgressionTimeline") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRecalculated: 'pageProgressionTimeline'")

                // A present but non-object value is rejected before
                // PageProgressionTimelineData.parse is called, so that parser only ever sees a q.
                if (pageProgressionTimeline !is q) throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineData. Actual: $pageProgressionTimeline")

                val decodedPageProgressionTimeline = PageProgressionTimelineData.parse(pageProgressionTimeline)

                return PageProgressionTimelineRecalculatedNotification(decodedPageProgressionTimeline)
            }
        }
    }

    /**
     * The only subclass in this file with a bare Double payload; it has no nested object and no
     * g1/E0 pair.
     */
    class PageProgressionTimelineRecalculatingNotification(
        val progress: Double
    ) : ViewNotification("IViewPageProgressionTimelineRecalculatingNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("progress")
            // K0 receives the Double unchanged, and no bounds are applied on the write side.
            generator.K0(progress)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : PageProgressionTimelineRecalculatingNotification {
                val progress = node.A("progress") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRecalculating: 'progress'")

                // l() yields the Double. Nothing here checks range or NaN, so any numeric value
                // the sender wrote passes straight through to the constructor.
                val decodedProgress = progress.l()

                return PageProgressionTimelineRecalculatingNotification(decodedProgress)
            }
        }
    }

    /**
     * Carries a PageProgressionTimelineRangeData under visibleRange, written as a nested object.
     */
    class PageProgressionTimelineVisibleRangeChangedNotification(
        val visibleRange: PageProgressionTimelineRangeData
    ) : ViewNotification("IViewPageProgressionTimelineVisibleRangeChangedNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("visibleRange")
            generator.g1()
            visibleRange.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : PageProgressionTimelineVisibleRangeChangedNotification {
                val visibleRange = node.A("visibleRange") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineVisibleRangeChanged: 'visibleRange'")

                // The same presence-then-object check as the other payload subclasses. Only a q
                // reaches PageProgressionTimelineRangeData.parse.
                if (visibleRange !is q) throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineRangeData. Actual: $visibleRange")

                val decodedVisibleRange = PageProgressionTimelineRangeData.parse(visibleRange)

                return PageProgressionTimelineVisibleRangeChangedNotification(decodedVisibleRange)
            }
        }
    }

    /**
     * Wraps a PointerEngineEventData under the key pointerEngineEvent. The write and read follow
     * the nested-object pattern.
     */
    class PointerEngineEventNotification(
        val pointerEngineEvent: PointerEngineEventData
    ) : ViewNotification("IViewPointerEngineEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("pointerEngineEvent")
            generator.g1()
            pointerEngineEvent.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : PointerEngineEventNotification {
                val pointerEngineEvent = node.A("pointerEngineEvent") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEvent: 'pointerEngineEvent'")

                // A non-object value fails here with the value included in the message, before
                // PointerEngineEventData.parse is reached.
                if (pointerEngineEvent !is q) throw IOException("JsonParser: Expected an object when parsing PointerEngineEventData. Actual: $pointerEngineEvent")

                val decodedPointerEngineEvent = PointerEngineEventData.parse(pointerEngineEvent)

                return PointerEngineEventNotification(decodedPointerEngineEvent)
            }
        }
    }

    /**
     * Uses the generic key event, which KeyboardEngineEventNotification,
     * MediaElementEventNotification and RendererScrollEndedNotification also use; the key alone
     * does not tell the payload types apart, but the type string given to NativeBridgeMessage
     * does.
     */
    class ActiveGestureTypeChangedNotification(
        val event: ActiveGestureTypeChangedEngineEventData
    ) : ViewNotification("IViewActiveGestureTypeChangedNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("event")
            generator.g1()
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : ActiveGestureTypeChangedNotification {
                val event = node.A("event") ?: throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChanged: 'event'")

                if (event !is q) throw IOException("JsonParser: Expected an object when parsing ActiveGestureTypeChangedEngineEventData. Actual: $event")

                val decodedEvent = ActiveGestureTypeChangedEngineEventData.parse(event)

                return ActiveGestureTypeChangedNotification(decodedEvent)
            }
        }
    }

    /**
     * Wraps a MouseEngineEventData under mouseEngineEvent, written between g1 and E0.
     */
    class MouseEngineEventNotification(
        val mouseEngineEvent: MouseEngineEventData
    ) : ViewNotification("IViewMouseEngineEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("mouseEngineEvent")
            generator.g1()
            mouseEngineEvent.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : MouseEngineEventNotification {
                val mouseEngineEvent = node.A("mouseEngineEvent") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEvent: 'mouseEngineEvent'")

                if (mouseEngineEvent !is q) throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $mouseEngineEvent")

                // This is the only subclass here that decodes its payload through fromNode instead
                // of parse, so changing the decoding entry point of MouseEngineEventData means
                // updating this call separately.
                val decodedMouseEngineEvent = MouseEngineEventData.fromNode(mouseEngineEvent)

                return MouseEngineEventNotification(decodedMouseEngineEvent)
            }
        }
    }

    /**
     * The keyboard payload is stored under the shared key event. Its read path matches
     * ActiveGestureTypeChangedNotification apart from the payload type.
     */
    class KeyboardEngineEventNotification(
        val event: KeyboardEngineEventData
    ) : ViewNotification("IViewKeyboardEngineEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("event")
            generator.g1()
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : KeyboardEngineEventNotification {
                val event = node.A("event") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEvent: 'event'")

                // This check keeps KeyboardEngineEventData.parse from receiving anything but a q.
                if (event !is q) throw IOException("JsonParser: Expected an object when parsing KeyboardEngineEventData. Actual: $event")

                val decodedEvent = KeyboardEngineEventData.parse(event)

                return KeyboardEngineEventNotification(decodedEvent)
            }
        }
    }

    /**
     * Navigation is split into three subclasses (started, intent, ended), each with its own key
     * and type string, so the three events never share a payload field.
     */
    class NavigationStartedNotification(
        val navigationStartedEvent: NavigationStartedEngineEventData
    ) : ViewNotification("IViewNavigationStartedEngineEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("navigationStartedEvent")
            generator.g1()
            navigationStartedEvent.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : NavigationStartedNotification {
                val navigationStartedEvent = node.A("navigationStartedEvent") ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEvent: 'navigationStartedEvent'")

                // A missing key and a non-object value fail with separate IOException messages,
                // one naming the key and one naming the expected data type.
                if (navigationStartedEvent !is q) throw IOException("JsonParser: Expected an object when parsing NavigationStartedEngineEventData. Actual: $navigationStartedEvent")

                val decodedNavigationStartedEvent = NavigationStartedEngineEventData.parse(navigationStartedEvent)

                return NavigationStartedNotification(decodedNavigationStartedEvent)
            }
        }
    }

    /**
     * Carries a NavigationIntentEngineEventData under navigationIntentEvent, between the started
     * and ended notifications in the same family.
     */
    class NavigationIntentNotification(
        val navigationIntentEvent: NavigationIntentEngineEventData
    ) : ViewNotification("IViewNavigationIntentNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("navigationIntentEvent")
            generator.g1()
            navigationIntentEvent.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : NavigationIntentNotification {
                val navigationIntentEvent = node.A("navigationIntentEvent") ?: throw IOException("JsonParser: Property missing when parsing NavigationIntent: 'navigationIntentEvent'")

                // The object check comes first, so NavigationIntentEngineEventData.parse only ever
                // receives a q.
                if (navigationIntentEvent !is q) throw IOException("JsonParser: Expected an object when parsing NavigationIntentEngineEventData. Actual: $navigationIntentEvent")

                val decodedNavigationIntentEvent = NavigationIntentEngineEventData.parse(navigationIntentEvent)

                return NavigationIntentNotification(decodedNavigationIntentEvent)
            }
        }
    }

    /**
     * The third navigation subclass, with its payload under navigationEndedEvent.
     */
    class NavigationEndedNotification(
        val navigationEndedEvent: NavigationEndedEngineEventData
    ) : ViewNotification("IViewNavigationEndedEngineEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("navigationEndedEvent")
            generator.g1()
            navigationEndedEvent.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : NavigationEndedNotification {
                val navigationEndedEvent = node.A("navigationEndedEvent") ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEvent: 'navigationEndedEvent'")

                // Same two-step validation as the started and intent notifications before
                // NavigationEndedEngineEventData.parse runs.
                if (navigationEndedEvent !is q) throw IOException("JsonParser: Expected an object when parsing NavigationEndedEngineEventData. Actual: $navigationEndedEvent")

                val decodedNavigationEndedEvent = NavigationEndedEngineEventData.parse(navigationEndedEvent)

                return NavigationEndedNotification(decodedNavigationEndedEvent)
            }
        }
    }

    /**
     * Wraps a SelectionChangedEngineEventData under selectionChangedEvent as a nested object.
     */
    class SelectionChangedNotification(
        val selectionChangedEvent: SelectionChangedEngineEventData
    ) : ViewNotification("IViewSelectionChangedNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("selectionChangedEvent")
            generator.g1()
            selectionChangedEvent.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : SelectionChangedNotification {
                val selectionChangedEvent = node.A("selectionChangedEvent") ?: throw IOException("JsonParser: Property missing when parsing SelectionChanged: 'selectionChangedEvent'")

                // A non-object value under selectionChangedEvent fails here rather than inside the
                // payload parser.
                if (selectionChangedEvent !is q) throw IOException("JsonParser: Expected an object when parsing SelectionChangedEngineEventData. Actual: $selectionChangedEvent")

                val decodedSelectionChangedEvent = SelectionChangedEngineEventData.parse(selectionChangedEvent)

                return SelectionChangedNotification(decodedSelectionChangedEvent)
            }
        }
    }

    /**
     * The last payload subclass. It stores a MediaElementEngineEventData under the shared key
     * event, with the same g1/E0 write.
     */
    class MediaElementEventNotification(
        val event: MediaElementEngineEventData
    ) : ViewNotification("IViewMediaElementEventNotification") {
        override fun writeFields(generator: g) {
            super.writeFields(generator)

            generator.H0("event")
            generator.g1()
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q) : MediaElementEventNotification {
                val event = node.A("event") ?: throw IOException("JsonParser: Property missing when parsing MediaElementEvent: 'event'")

                if (event !is q) throw IOException("JsonParser: Expected an object when parsing PublicationMediaElementEngineEventData. Actual: $event")

                // Decoding is handed to MediaElementEngineEventData.parse only after the presence
                // and object checks above it have passed.
                val decodedEvent = MediaElementEngineEventData.parse(event)

                return MediaElementEventNotification(decodedEvent)
            }
        }
    }
}
