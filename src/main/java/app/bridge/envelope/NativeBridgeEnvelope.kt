/*
 * Wraps one bridge message in an envelope that carries an integer id, an envelope type and an
 * optional channel, and converts that envelope to and from a keyed form whose keys are "id",
 * "type", "data" and "channel". On output, writeTo emits each key and then its value, and hands
 * the message its own bracketed section. On input, the Parser companion reads the same four keys.
 * It then uses the "type" entry nested inside "data" to decide which message class parses the
 * rest. Every parse failure is raised as an IOException, so callers never receive a half-built
 * envelope.
 */
package app.bridge.envelope

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.w
import p.c.a.c.o0.q_2
import app.bridge.messages.annotation.AnnotationLayerNotification.ViewAnnotationClickEventNotification
import app.bridge.messages.annotation.AnnotationLayerNotification.ViewAnnotationContextMenuEventNotification
import app.bridge.messages.annotation.AnnotationLayerNotification.ViewAnnotationInViewNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerCreateViewAnnotationsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerDestroyAllViewAnnotationsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerDestroyViewAnnotationNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetDefaultViewAnnotationOptionsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetLayerOptionsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetViewAnnotationOptionsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetVisibleNotification
import app.reader.bridge.protocol.console.ConsoleNotification
import app.reader.bridge.protocol.datasource.requests.RandomAccessDataSourceFetchRequest
import app.reader.bridge.protocol.datasource.responses.RandomAccessDataSourceFetchResponse
import app.engine.notification.LicenseNotification.LicenseEventNotification
import app.engine.notification.EngineNotification.ConfigurationNotification
import app.engine.notification.EngineNotification.CreateSyncMediaPlayerNotification
import app.engine.notification.EngineNotification.DestroySyncMediaPlayerNotification
import app.engine.notification.EngineNotification.UnloadPublicationNotification
import app.engine.notification.EngineLoadRequest.LoadEpubRequest
import app.engine.notification.EngineLoadRequest.LoadEpubWithResourceProviderRequest
import app.engine.notification.EngineLoadRequest.LoadPdfRequest
import app.engine.notification.LoadResponse.LoadEpubResponse
import app.engine.notification.LoadResponse.LoadEpubWithResourceProviderResponse
import app.engine.notification.LoadResponse.LoadPdfResponse
import app.reader.bridge.protocol.publication.decryptrequests.ReaderPublicationDecryptResourceRequest
import app.reader.bridge.protocol.publication.decryptresponses.ReaderPublicationDecryptResourceResponse
import app.reader.bridge.protocol.publication.notifications.ReaderPublicationDestroySyncMediaTimelineNotification
import app.reader.bridge.protocol.publication.notifications.ReaderPublicationSetEpubOptionsNotification
import app.reader.bridge.protocol.publication.notifications.ReaderPublicationSetPdfOptionsNotification
import app.reader.bridge.protocol.publication.progress.ReaderPublicationContentPositionTimelineCreateProgressNotification
import app.reader.bridge.protocol.publication.progress.ReaderPublicationSyncMediaTimelineCreateProgressNotification
import app.reader.bridge.protocol.publication.requests.ReaderPublicationCreateEpubContentPositionTimelineRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationCreateEpubSyncMediaTimelineRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationCreatePdfContentPositionTimelineRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationCreateTtsSyncMediaTimelineRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationFetchNavigationItemReferencesRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationCollapseToEndRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationCollapseToStartRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationContainsRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationCreateRangeRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationEqualsRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationFetchReaderDocumentsRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationIntersectsRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationIsAfterRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationIsBeforeRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationTextContentAfterRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationTextContentBeforeRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationLocationTextContentRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationNavigationRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationResourceStreamNextRequest
import app.reader.bridge.protocol.publication.requests.ReaderPublicationResourceStreamStartRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationCreateEpubContentPositionTimelineResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationCreateEpubSyncMediaTimelineResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationCreatePdfContentPositionTimelineResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationCreateTtsSyncMediaTimelineResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationFetchNavigationItemReferencesResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationCollapseToEndResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationCollapseToStartResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationContainsResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationCreateRangeResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationEqualsResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationFetchReaderDocumentsResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationIntersectsResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationIsAfterResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationIsBeforeResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationTextContentAfterResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationTextContentBeforeResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationLocationTextContentResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationNavigationResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationResourceStreamNextResponse
import app.reader.bridge.protocol.publication.responses.ReaderPublicationResourceStreamStartResponse
import app.reader.bridge.protocol.resourceprovider.requests.ResourceProviderFetchZipArchiveInformationRequest
import app.reader.bridge.protocol.resourceprovider.responses.ResourceProviderFetchZipArchiveInformationResponse
import app.reader.bridge.protocol.search.annotations.SearchAgentRemoveAnnotationsNotification
import app.reader.bridge.protocol.search.annotations.SearchAgentReplaceAnnotationsNotification
import app.reader.bridge.protocol.search.notifications.SearchAgentSetQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchCreateAgentNotification
import app.reader.bridge.protocol.search.notifications.SearchCreateTextQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchDestroyAgentNotification
import app.reader.bridge.protocol.search.notifications.SearchDestroyIteratorNotification
import app.reader.bridge.protocol.search.notifications.SearchDestroyTextQueryNotification
import app.reader.bridge.protocol.search.notifications.SearchExecuteQueryNotification
import app.search.request.SearchRequest.IteratorNextRequest
import app.search.request.SearchRequest.IteratorTakeRemainingRequest
import app.search.request.SearchRequest.IteratorTakeRequest
import app.reader.bridge.protocol.search.responses.SearchIteratorNextResponse
import app.reader.bridge.protocol.search.responses.SearchIteratorTakeRemainingResponse
import app.reader.bridge.protocol.search.responses.SearchIteratorTakeResponse
import app.syncmedia.event.SyncMediaEvent.ErrorNotification
import app.syncmedia.event.SyncMediaEvent.PausedEventNotification
import app.syncmedia.event.SyncMediaEvent.PlayEventNotification
import app.syncmedia.event.SyncMediaEvent.ReaderViewSynchronizationStateChangedNotification
import app.syncmedia.event.SyncMediaEvent.ReadyNotification
import app.syncmedia.event.SyncMediaEvent.SeekedNotification
import app.syncmedia.event.SyncMediaEvent.SeekingNotification
import app.syncmedia.event.SyncMediaEvent.SegmentActiveNotification
import app.syncmedia.event.SyncMediaEvent.SegmentDurationChangedNotification
import app.syncmedia.event.SyncMediaEvent.TimelinePositionChangedNotification
import app.syncmedia.event.SyncMediaEvent.WaitingNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaAttemptReaderViewSynchronizationNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaPauseNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaPlayNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSeekToApproximateElapsedTimeNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSeekToNextSegmentNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSeekToPreviousSegmentNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSeekToTimelinePositionNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSetManagedReaderViewSynchronizationOptionsNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSetMutedNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSetPlaybackRateNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSetReaderViewSynchronizationWaitBehaviorNotification
import app.reader.bridge.protocol.syncmedia.notifications.SyncMediaSetVolumeNotification
import app.reader.bridge.protocol.syncmedia.requests.SyncMediaFetchLocatorRequest
import app.reader.bridge.protocol.syncmedia.requests.SyncMediaFetchTimelinePositionRequest
import app.reader.bridge.protocol.syncmedia.requests.SyncMediaFetchTimelineRangeRequest
import app.reader.bridge.protocol.syncmedia.responses.SyncMediaFetchLocatorResponse
import app.reader.bridge.protocol.syncmedia.responses.SyncMediaFetchTimelinePositionResponse
import app.reader.bridge.protocol.syncmedia.responses.SyncMediaFetchTimelineRangeResponse
import app.reader.bridge.protocol.timeline.requests.ContentPositionTimelineFetchLocatorAsRangeRequest
import app.reader.bridge.protocol.timeline.requests.ContentPositionTimelineFetchLocatorRequest
import app.reader.bridge.protocol.timeline.requests.ContentPositionTimelineFetchTimelinePositionRequest
import app.reader.bridge.protocol.timeline.requests.ContentPositionTimelineFetchTimelineRangeRequest
import app.reader.bridge.protocol.timeline.requests.ContentPositionTimelineIntersectsLocatorRequest
import app.reader.bridge.protocol.timeline.responses.ContentPositionTimelineFetchLocatorAsRangeResponse
import app.reader.bridge.protocol.timeline.responses.ContentPositionTimelineFetchLocatorResponse
import app.reader.bridge.protocol.timeline.responses.ContentPositionTimelineFetchTimelinePositionResponse
import app.reader.bridge.protocol.timeline.responses.ContentPositionTimelineFetchTimelineRangeResponse
import app.reader.bridge.protocol.timeline.responses.ContentPositionTimelineIntersectsLocatorResponse
import app.reader.bridge.protocol.tts.events.TtsOnUtteranceBoundaryNotification
import app.reader.bridge.protocol.tts.events.TtsOnUtteranceEndNotification
import app.reader.bridge.protocol.tts.events.TtsOnUtteranceErrorNotification
import app.reader.bridge.protocol.tts.events.TtsOnUtterancePausedNotification
import app.reader.bridge.protocol.tts.notifications.TtsAddUtteranceNotification
import app.reader.bridge.protocol.tts.notifications.TtsClearAndPauseNotification
import app.reader.bridge.protocol.tts.notifications.TtsDestroyNotification
import app.reader.bridge.protocol.tts.notifications.TtsPauseNotification
import app.reader.bridge.protocol.tts.notifications.TtsPlayNotification
import app.reader.bridge.protocol.tts.notifications.TtsSetMutedNotification
import app.reader.bridge.protocol.tts.notifications.TtsSetPlaybackRateNotification
import app.reader.bridge.protocol.tts.notifications.TtsSetVolumeNotification
import app.view.notification.ViewNotification.ActiveGestureTypeChangedNotification
import app.view.notification.ViewNotification.KeyboardEngineEventNotification
import app.view.notification.ViewNotification.MediaElementEventNotification
import app.view.notification.ViewNotification.ModelStateDataChangedNotification
import app.view.notification.ViewNotification.MouseEngineEventNotification
import app.view.notification.ViewNotification.NavigationEndedNotification
import app.view.notification.ViewNotification.NavigationIntentNotification
import app.view.notification.ViewNotification.NavigationStartedNotification
import app.view.notification.ViewNotification.PageProgressionTimelineRecalculatedNotification
import app.view.notification.ViewNotification.PageProgressionTimelineRecalculatingNotification
import app.view.notification.ViewNotification.PageProgressionTimelineVisibleRangeChangedNotification
import app.view.notification.ViewNotification.PointerEngineEventNotification
import app.view.notification.ViewNotification.RendererScrollEndedNotification
import app.view.notification.ViewNotification.RendererScrollNotification
import app.view.notification.ViewNotification.SelectionChangedNotification
import app.reader.bridge.protocol.view.notifications.ViewAddCustomCssNotification
import app.reader.bridge.protocol.view.notifications.ViewAddRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewClearContentSelectionNotification
import app.reader.bridge.protocol.view.notifications.ViewCreateAnnotationLayerNotification
import app.reader.bridge.protocol.view.notifications.ViewDestroyAnnotationLayerNotification
import app.reader.bridge.protocol.view.notifications.ViewRefreshNotification
import app.reader.bridge.protocol.view.notifications.ViewRemoveRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewSetActiveRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewSetAllowedGestureTypesNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentDocumentEventHandlersEnabledNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentOnActiveRendererMissingNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentOnEmptyPageNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentOnLicenseGracePeriodExpiredNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentOnLoadErrorNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentOnLoadingNotification
import app.reader.bridge.protocol.view.notifications.ViewSetContentSelectionEnabledNotification
import app.reader.bridge.protocol.view.notifications.ViewSetMarginsNotification
import app.reader.bridge.protocol.view.notifications.ViewSetReaderDocumentsNotification
import app.reader.bridge.protocol.view.notifications.ViewSetRefreshOnResizeEnabledNotification
import app.reader.bridge.protocol.view.notifications.ViewSetRendererOptionsNotification
import app.reader.bridge.protocol.view.notifications.ViewSetResponsiveNotification
import app.reader.bridge.protocol.view.notifications.ViewSetSyncMediaPlayerNotification
import app.reader.bridge.protocol.view.notifications.ViewSetViewOptionsNotification
import app.reader.bridge.protocol.view.requests.ViewApplyTransformRequest
import app.reader.bridge.protocol.view.requests.ViewFetchLocatorFromPageIndexRequest
import app.reader.bridge.protocol.view.requests.ViewFetchLocatorFromPositionRequest
import app.reader.bridge.protocol.view.requests.ViewFetchPositionFromLocatorRequest
import app.reader.bridge.protocol.view.requests.ViewFetchRectsForVisibleContentRequest
import app.reader.bridge.protocol.view.requests.ViewFocusOnReadingPositionRequest
import app.reader.bridge.protocol.view.requests.ViewGoToRequest
import app.reader.bridge.protocol.view.requests.ViewGoToStartRequest
import app.reader.bridge.protocol.view.requests.ViewNextRequest
import app.reader.bridge.protocol.view.requests.ViewPreviousRequest
import app.reader.bridge.protocol.view.requests.ViewRemoveActiveTransformRequest
import app.reader.bridge.protocol.view.requests.ViewScrollByRequest
import app.reader.bridge.protocol.view.requests.ViewZoomToClientPositionRequest
import app.reader.bridge.protocol.view.requests.ViewZoomToClientRectRequest
import app.reader.bridge.protocol.view.requests.ViewZoomToEventPositionRequest
import app.reader.bridge.protocol.view.requests.ViewZoomToPublicationViewportPositionRequest
import app.reader.bridge.protocol.view.requests.ViewZoomToPublicationViewportRectRequest
import app.reader.bridge.protocol.view.responses.ViewApplyTransformResponse
import app.reader.bridge.protocol.view.responses.ViewFetchLocatorFromPageIndexResponse
import app.reader.bridge.protocol.view.responses.ViewFetchLocatorFromPositionResponse
import app.reader.bridge.protocol.view.responses.ViewFetchPositionFromLocatorResponse
import app.reader.bridge.protocol.view.responses.ViewFetchRectsForVisibleContentResponse
import app.reader.bridge.protocol.view.responses.ViewFocusOnReadingPositionResponse
import app.reader.bridge.protocol.view.responses.ViewGotoResponse
import app.reader.bridge.protocol.view.responses.ViewGotoStartResponse
import app.reader.bridge.protocol.view.responses.ViewNextResponse
import app.reader.bridge.protocol.view.responses.ViewPreviousResponse
import app.reader.bridge.protocol.view.responses.ViewRemoveActiveTransformResponse
import app.reader.bridge.protocol.view.responses.ViewRemoveRendererResponse
import app.reader.bridge.protocol.view.responses.ViewScrollByResponse
import app.reader.bridge.protocol.view.responses.ViewZoomToClientPositionResponse
import app.reader.bridge.protocol.view.responses.ViewZoomToClientRectResponse
import app.reader.bridge.protocol.view.responses.ViewZoomToEventPositionResponse
import app.reader.bridge.protocol.view.responses.ViewZoomToPublicationViewportPositionResponse
import app.reader.bridge.protocol.view.responses.ViewZoomToPublicationViewportRectResponse

/**
 * Being a data class, equals, hashCode, toString, copy and the componentN functions cover all four
 * properties. Two envelopes are equal only when their ids, envelope types, messages and channels
 * all compare equal, so message equality feeds directly into envelope equality. The channel is the
 * only nullable property. A null channel means the "channel" key is left out entirely on output,
 * and parse produces null when that key is absent, so absence survives a write followed by a
 * parse.
 */
data class NativeBridgeEnvelope(
    val id: Int,
    val type: NativeEnvelopeType,
    val data: NativeBridgeMessage,
    val channel: NativeBridgeChannelId?
) {
    /**
     * Emits the envelope through the supplied g in a fixed sequence: id, type, data, then channel
     * when present. The method only appends calls to the generator and never finishes or flushes
     * it, so the caller owns whatever wrapping happens before and after. Reordering these calls
     * changes the sequence the generator receives. Parse passes each key string to A by name, so
     * the sequence matters to the generator's consumer rather than to parse itself.
     */
    fun writeTo(generator: g) {
        // Each value below follows the same two-step pattern: H0 is called with the key text
        // first, then a second call supplies the value. Dropping or moving the H0 call would leave
        // the value without its key.
        generator.H0("id")
        // The Int id goes straight to M0 with no range check or transformation. Whatever value the
        // envelope was built with, including zero or negative numbers, is written as is.
        generator.M0(id)
        // The "type" key is followed by the envelope type writing itself, so the exact shape of
        // that value is decided by NativeEnvelopeType.writeTo and not here.
        generator.H0("type")
        // The let block simply calls type.writeTo with the same generator. It has the same effect
        // as calling type.writeTo(generator) directly, and its return value is discarded.
        generator.let { type.writeTo(it) }
        // The message is written under the key "data". On the way back in, parse requires this
        // entry to be present and to be a q_2, otherwise it throws.
        generator.H0("data")
        // The g1 call here and the E0 call after writeFields bracket the message's fields. The
        // message therefore contributes only its fields and relies on the envelope to open and
        // close its section.
        generator.g1()
        // The concrete message class decides which fields appear. If this output is later read by
        // parse, those fields must include a "type" entry holding one of the discriminator strings
        // that parse recognises, such as "IViewNextRequest". Without it, parse falls into its
        // unknown-subtype error.
        data.writeFields(generator)
        // Closes the bracket opened by g1. Leaving it out would make the "channel" key that
        // follows land inside the message's section instead of beside it.
        generator.E0()
        // A null channel writes nothing at all, not even the key. This matches parse, which turns
        // a missing "channel" key back into null. The check also gives a smart cast: channel is a
        // val of this class, so inside the block it is treated as non-null.
        if (channel != null) {
            // The key is written only on this branch, so output never contains a "channel" key
            // without a value after it.
            generator.H0("channel")
            // As with type, the channel id serialises itself through its own writeTo. The let adds
            // nothing beyond passing the same generator along.
            generator.let { channel.writeTo(it) }
        }
    }

    /**
     * The companion object is named Parser. Callers can reach parse either as
     * NativeBridgeEnvelope.parse or as NativeBridgeEnvelope.Parser.parse. Like the other Parser
     * companions referenced below, it is what gets passed around as a function reference.
     */
    companion object Parser {
        /**
         * Builds an envelope from a q_2 in four steps: id, type, data, then channel. The first
         * three are mandatory and each missing one raises an IOException naming the property.
         * Because the checks run in order, an input lacking both "id" and "data" reports only
         * 'id'. Errors thrown by the nested parsers (NativeEnvelopeType, the message classes,
         * NativeBridgeChannelId) propagate unchanged. The constructor runs only after every part
         * has parsed, so no partial envelope escapes.
         */
        fun parse(node: q_2): NativeBridgeEnvelope {
            // The value under "id" is passed through r. If A returns null for this key, the safe
            // call yields null and the elvis throws "Property missing ... 'id'". Whatever r
            // returns has to fit the Int id parameter for the constructor call below to compile.
            val id = node.A("id")?.r()
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'id'")
            // The bound function reference NativeEnvelopeType.Parser::parse is applied only when A
            // returns something for "type". A null from A reaches the elvis and throws with 'type'
            // in the message. This outer "type" is the envelope type, distinct from the "type"
            // entry nested inside "data" that selects the message class.
            val type = node.A("type")?.let(NativeEnvelopeType.Parser::parse)
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'type'")
            // The "data" entry is kept as a node rather than converted right away, because its
            // shape must be checked and its inner "type" read before a message class can be
            // chosen.
            val dataNode = node.A("data")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'data'")
            // The data entry must be a q_2, the kind this method itself receives. For any other
            // node, the error message embeds the node's string form through the template, which
            // helps show what arrived instead. Past this check, dataNode is smart-cast to q_2, so
            // A can be called on it for the discriminator.
            if (dataNode !is q_2) {
                throw IOException("JsonParser: Expected an object when parsing NativeBridgeMessage. Actual: $dataNode")
            }
            val data: NativeBridgeMessage = when (dataNode.A("type")?.w()) {
                "IViewSetAllowedGestureTypesNotification" -> ViewSetAllowedGestureTypesNotification.parse(dataNode)
                "IReaderPublicationNavigationRequest" -> ReaderPublicationNavigationRequest.parse(dataNode)
                "IViewSetActiveRendererNotification" -> ViewSetActiveRendererNotification.parse(dataNode)
                "IReaderPublicationLocationCollapseToEndRequest" -> ReaderPublicationLocationCollapseToEndRequest.parse(dataNode)
                "IReaderPublicationCreateTtsSyncMediaTimelineResponse" -> ReaderPublicationCreateTtsSyncMediaTimelineResponse.parse(dataNode)
                "IReaderPublicationLocationCollapseToStartRequest" -> ReaderPublicationLocationCollapseToStartRequest.parse(dataNode)
                "ISyncMediaFetchTimelineRangeRequest" -> SyncMediaFetchTimelineRangeRequest.parse(dataNode)
                "IReaderPublicationLocationIsAfterRequest" -> ReaderPublicationLocationIsAfterRequest.parse(dataNode)
                "IContentPositionTimelineFetchLocatorResponse" -> ContentPositionTimelineFetchLocatorResponse.parse(dataNode)
                "IContentPositionTimelineIntersectsLocatorRequest" -> ContentPositionTimelineIntersectsLocatorRequest.parse(dataNode)
                "ISyncMediaReaderViewSynchronizationStateChangedNotification" -> ReaderViewSynchronizationStateChangedNotification.parse(dataNode)
                "ITtsSetPlaybackRateNotification" -> TtsSetPlaybackRateNotification.parse(dataNode)
                "IViewZoomToClientRectRequest" -> ViewZoomToClientRectRequest.parse(dataNode)
                "ISearchIteratorNextResponse" -> SearchIteratorNextResponse.parse(dataNode)
                "IReadingSystemEngineCreateSyncMediaPlayerNotification" -> CreateSyncMediaPlayerNotification.parse(dataNode)
                "ITtsDestroyNotification" -> TtsDestroyNotification.parse(dataNode)
                "ITtsOnUtteranceEndNotification" -> TtsOnUtteranceEndNotification.parse(dataNode)
                "ISearchAgentRemoveAnnotationsNotification" -> SearchAgentRemoveAnnotationsNotification.parse(dataNode)
                "IReaderPublicationResourceStreamNextRequest" -> ReaderPublicationResourceStreamNextRequest.parse(dataNode)
                "IReaderPublicationDecryptResourceRequest" -> ReaderPublicationDecryptResourceRequest.parse(dataNode)
                "ITtsPauseNotification" -> TtsPauseNotification.parse(dataNode)
                "IRandomAccessDataSourceFetchResponse" -> RandomAccessDataSourceFetchResponse.parse(dataNode)
                "IContentPositionTimelineFetchTimelineRangeResponse" -> ContentPositionTimelineFetchTimelineRangeResponse.parse(dataNode)
                "IViewCreateAnnotationLayerNotification" -> ViewCreateAnnotationLayerNotification.parse(dataNode)
                "ISearchDestroyTextQueryNotification" -> SearchDestroyTextQueryNotification.parse(dataNode)
                "IViewRendererScrollEventNotification" -> RendererScrollNotification.parse(dataNode)
                "IReaderPublicationContentPositionTimelineCreateProgressNotification" -> ReaderPublicationContentPositionTimelineCreateProgressNotification.parse(dataNode)
                "IViewRefreshNotification" -> ViewRefreshNotification.parse(dataNode)
                "ISearchAgentReplaceAnnotationsNotification" -> SearchAgentReplaceAnnotationsNotification.parse(dataNode)
                "IViewPageProgressionTimelineRecalculatingNotification" -> PageProgressionTimelineRecalculatingNotification.parse(dataNode)
                "IConsoleNotification" -> ConsoleNotification.parse(dataNode)
                "IViewFocusOnReadingPositionRequest" -> ViewFocusOnReadingPositionRequest.parse(dataNode)
                "IViewSetContentDocumentEventHandlersEnabledNotification" -> ViewSetContentDocumentEventHandlersEnabledNotification.parse(dataNode)
                "ISyncMediaPauseNotification" -> SyncMediaPauseNotification.parse(dataNode)
                "IViewFetchRectsForVisibleContentRequest" -> ViewFetchRectsForVisibleContentRequest.parse(dataNode)
                "IReaderPublicationLocationFetchReaderDocumentsRequest" -> ReaderPublicationLocationFetchReaderDocumentsRequest.parse(dataNode)
                "IReaderPublicationLocationTextContentAfterRequest" -> ReaderPublicationLocationTextContentAfterRequest.parse(dataNode)
                "ITtsSetMutedNotification" -> TtsSetMutedNotification.parse(dataNode)
                "IAnnotationLayerSetDefaultViewAnnotationOptionsNotification" -> AnnotationLayerSetDefaultViewAnnotationOptionsNotification.parse(dataNode)
                "IReadingSystemEngineLoadPdfRequest" -> LoadPdfRequest.parse(dataNode)
                "ISyncMediaSegmentActiveNotification" -> SegmentActiveNotification.parse(dataNode)
                "ISearchIteratorTakeRemainingRequest" -> IteratorTakeRemainingRequest.parse(dataNode)
                "ISyncMediaErrorNotification" -> ErrorNotification.parse(dataNode)
                "IReaderPublicationLocationContainsRequest" -> ReaderPublicationLocationContainsRequest.parse(dataNode)
                "IViewZoomToClientPositionResponse" -> ViewZoomToClientPositionResponse.parse(dataNode)
                "IViewFetchRectsForVisibleContentResponse" -> ViewFetchRectsForVisibleContentResponse.parse(dataNode)
                "IReaderPublicationNavigationResponse" -> ReaderPublicationNavigationResponse.parse(dataNode)
                "ISearchCreateTextQueryNotification" -> SearchCreateTextQueryNotification.parse(dataNode)
                "ISyncMediaSetMutedNotification" -> SyncMediaSetMutedNotification.parse(dataNode)
                "IReaderPublicationLocationIntersectsRequest" -> ReaderPublicationLocationIntersectsRequest.parse(dataNode)
                "IViewZoomToPublicationViewportRectRequest" -> ViewZoomToPublicationViewportRectRequest.parse(dataNode)
                "IReaderPublicationLocationEqualsRequest" -> ReaderPublicationLocationEqualsRequest.parse(dataNode)
                "ITtsAddUtteranceNotification" -> TtsAddUtteranceNotification.parse(dataNode)
                "IReadingSystemEngineLoadPdfResponse" -> LoadPdfResponse.parse(dataNode)
                "ITtsPlayNotification" -> TtsPlayNotification.parse(dataNode)
                "IViewScrollByResponse" -> ViewScrollByResponse.parse(dataNode)
                "IViewSetContentOnLoadingNotification" -> ViewSetContentOnLoadingNotification.parse(dataNode)
                "IViewMediaElementEventNotification" -> MediaElementEventNotification.parse(dataNode)
                "IViewSetResponsiveNotification" -> ViewSetResponsiveNotification.parse(dataNode)
                "IViewFetchPositionFromLocatorRequest" -> ViewFetchPositionFromLocatorRequest.parse(dataNode)
                "ISyncMediaAttemptReaderViewSynchronizationNotification" -> SyncMediaAttemptReaderViewSynchronizationNotification.parse(dataNode)
                "IReaderPublicationResourceStreamNextResponse" -> ReaderPublicationResourceStreamNextResponse.parse(dataNode)
                "ITtsSetVolumeNotification" -> TtsSetVolumeNotification.parse(dataNode)
                "IContentPositionTimelineFetchTimelinePositionRequest" -> ContentPositionTimelineFetchTimelinePositionRequest.parse(dataNode)
                "IViewNextRequest" -> ViewNextRequest.parse(dataNode)
                "IAnnotationLayerSetVisibleNotification" -> AnnotationLayerSetVisibleNotification.parse(dataNode)
                "IReaderPublicationDecryptResourceResponse" -> ReaderPublicationDecryptResourceResponse.parse(dataNode)
                "IViewClearContentSelectionNotification" -> ViewClearContentSelectionNotification.parse(dataNode)
                "IChannelReadyNotification" -> ChannelReadyNotification.parse(dataNode)
                "IViewRemoveRendererNotification" -> ViewRemoveRendererNotification.parse(dataNode)
                "IViewModelStateDataChangedNotification" -> ModelStateDataChangedNotification.parse(dataNode)
                "IViewFetchLocatorFromPageIndexResponse" -> ViewFetchLocatorFromPageIndexResponse.parse(dataNode)
                "IViewPageProgressionTimelineRecalculatedNotification" -> PageProgressionTimelineRecalculatedNotification.parse(dataNode)
                "IViewZoomToEventPositionResponse" -> ViewZoomToEventPositionResponse.parse(dataNode)
                "ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification" -> SyncMediaSetManagedReaderViewSynchronizationOptionsNotification.parse(dataNode)
                "ISyncMediaSeekingNotification" -> SeekingNotification.parse(dataNode)
                "IReadingSystemEngineLoadEpubWithResourceProviderResponse" -> LoadEpubWithResourceProviderResponse.parse(dataNode)
                "ITtsOnUtterancePausedNotification" -> TtsOnUtterancePausedNotification.parse(dataNode)
                "IViewPreviousRequest" -> ViewPreviousRequest.parse(dataNode)
                "ITtsClearAndPauseNotification" -> TtsClearAndPauseNotification.parse(dataNode)
                "IViewAddCustomCssNotification" -> ViewAddCustomCssNotification.parse(dataNode)
                "IReaderPublicationDestroySyncMediaTimelineNotification" -> ReaderPublicationDestroySyncMediaTimelineNotification.parse(dataNode)
                "IViewSetContentOnLicenseGracePeriodExpiredNotification" -> ViewSetContentOnLicenseGracePeriodExpiredNotification.parse(dataNode)
                "IViewRendererScrollEndedEventNotification" -> RendererScrollEndedNotification.parse(dataNode)
                "IViewSetContentSelectionEnabledNotification" -> ViewSetContentSelectionEnabledNotification.parse(dataNode)
                "IReaderPublicationLocationCollapseToEndResponse" -> ReaderPublicationLocationCollapseToEndResponse.parse(dataNode)
                "ISearchIteratorTakeRemainingResponse" -> SearchIteratorTakeRemainingResponse.parse(dataNode)
                "IReaderPublicationSyncMediaTimelineCreateProgressNotification" -> ReaderPublicationSyncMediaTimelineCreateProgressNotification.parse(dataNode)
                "ISyncMediaTimelinePositionChangedNotification" -> TimelinePositionChangedNotification.parse(dataNode)
                "IContentPositionTimelineFetchLocatorRequest" -> ContentPositionTimelineFetchLocatorRequest.parse(dataNode)
                "ISyncMediaPlayEventNotification" -> PlayEventNotification.parse(dataNode)
                "IViewSetContentOnEmptyPageNotification" -> ViewSetContentOnEmptyPageNotification.parse(dataNode)
                "IReaderPublicationLocationTextContentResponse" -> ReaderPublicationLocationTextContentResponse.parse(dataNode)
                "IViewSetMarginsNotification" -> ViewSetMarginsNotification.parse(dataNode)
                "IViewMouseEngineEventNotification" -> MouseEngineEventNotification.parse(dataNode)
                "IAnnotationLayerCreateViewAnnotationsNotification" -> AnnotationLayerCreateViewAnnotationsNotification.parse(dataNode)
                "IReaderPublicationSetEpubOptionsNotification" -> ReaderPublicationSetEpubOptionsNotification.parse(dataNode)
                "IReaderPublicationCreateEpubSyncMediaTimelineResponse" -> ReaderPublicationCreateEpubSyncMediaTimelineResponse.parse(dataNode)
                "IViewPointerEngineEventNotification" -> PointerEngineEventNotification.parse(dataNode)
                "IViewNavigationEndedEngineEventNotification" -> NavigationEndedNotification.parse(dataNode)
                "IReadingSystemEngineLoadEpubRequest" -> LoadEpubRequest.parse(dataNode)
                "IViewPageProgressionTimelineVisibleRangeChangedNotification" -> PageProgressionTimelineVisibleRangeChangedNotification.parse(dataNode)
                "ISyncMediaSetPlaybackRateNotification" -> SyncMediaSetPlaybackRateNotification.parse(dataNode)
                "IViewZoomToClientPositionRequest" -> ViewZoomToClientPositionRequest.parse(dataNode)
                "IViewKeyboardEngineEventNotification" -> KeyboardEngineEventNotification.parse(dataNode)
                "IViewNavigationIntentNotification" -> NavigationIntentNotification.parse(dataNode)
                "IReadingSystemEngineLoadEpubWithResourceProviderRequest" -> LoadEpubWithResourceProviderRequest.parse(dataNode)
                "IReadingSystemEngineConfigurationNotification" -> ConfigurationNotification.parse(dataNode)
                "ISearchIteratorNextRequest" -> IteratorNextRequest.parse(dataNode)
                "IViewRemoveRendererResponse" -> ViewRemoveRendererResponse.parse(dataNode)
                "ISyncMediaPlayNotification" -> SyncMediaPlayNotification.parse(dataNode)
                "IReaderPublicationLocationCollapseToStartResponse" -> ReaderPublicationLocationCollapseToStartResponse.parse(dataNode)
                "ISyncMediaSegmentDurationChangedNotification" -> SegmentDurationChangedNotification.parse(dataNode)
                "IViewZoomToPublicationViewportPositionRequest" -> ViewZoomToPublicationViewportPositionRequest.parse(dataNode)
                "IViewNavigationStartedEngineEventNotification" -> NavigationStartedNotification.parse(dataNode)
                "IViewSetContentOnActiveRendererMissingNotification" -> ViewSetContentOnActiveRendererMissingNotification.parse(dataNode)
                "ISyncMediaPausedEventNotification" -> PausedEventNotification.parse(dataNode)
                "IAnnotationLayerSetViewAnnotationOptionsNotification" -> AnnotationLayerSetViewAnnotationOptionsNotification.parse(dataNode)
                "ISyncMediaFetchTimelineRangeResponse" -> SyncMediaFetchTimelineRangeResponse.parse(dataNode)
                "ISearchIteratorTakeRequest" -> IteratorTakeRequest.parse(dataNode)
                "IViewSetRendererOptionsNotification" -> ViewSetRendererOptionsNotification.parse(dataNode)
                "IReaderPublicationLocationCreateRangeResponse" -> ReaderPublicationLocationCreateRangeResponse.parse(dataNode)
                "IReaderPublicationLocationTextContentRequest" -> ReaderPublicationLocationTextContentRequest.parse(dataNode)
                "IViewDestroyAnnotationLayerNotification" -> ViewDestroyAnnotationLayerNotification.parse(dataNode)
                "ISearchDestroyIteratorNotification" -> SearchDestroyIteratorNotification.parse(dataNode)
                "IReaderPublicationFetchNavigationItemReferencesRequest" -> ReaderPublicationFetchNavigationItemReferencesRequest.parse(dataNode)
                "IViewGotoStartResponse" -> ViewGotoStartResponse.parse(dataNode)
                "IReaderPublicationSetPdfOptionsNotification" -> ReaderPublicationSetPdfOptionsNotification.parse(dataNode)
                "IAnnotationLayerDestroyAllViewAnnotationsNotification" -> AnnotationLayerDestroyAllViewAnnotationsNotification.parse(dataNode)
                "IContentPositionTimelineFetchLocatorAsRangeResponse" -> ContentPositionTimelineFetchLocatorAsRangeResponse.parse(dataNode)
                "IViewAddRendererNotification" -> ViewAddRendererNotification.parse(dataNode)
                "IViewGoToStartRequest" -> ViewGoToStartRequest.parse(dataNode)
                "IViewSetReaderDocumentsNotification" -> ViewSetReaderDocumentsNotification.parse(dataNode)
                "IReaderPublicationLocationIntersectsResponse" -> ReaderPublicationLocationIntersectsResponse.parse(dataNode)
                "IAnnotationLayerViewAnnotationInViewNotification" -> ViewAnnotationInViewNotification.parse(dataNode)
                "ITtsOnUtteranceBoundaryNotification" -> TtsOnUtteranceBoundaryNotification.parse(dataNode)
                "ISyncMediaWaitingNotification" -> WaitingNotification.parse(dataNode)
                "IReaderPublicationLocationIsBeforeRequest" -> ReaderPublicationLocationIsBeforeRequest.parse(dataNode)
                "IViewZoomToPublicationViewportRectResponse" -> ViewZoomToPublicationViewportRectResponse.parse(dataNode)
                "IReadingSystemEngineDestroySyncMediaPlayerNotification" -> DestroySyncMediaPlayerNotification.parse(dataNode)
                "IReaderPublicationLocationIsAfterResponse" -> ReaderPublicationLocationIsAfterResponse.parse(dataNode)
                "IReaderPublicationLocationCreateRangeRequest" -> ReaderPublicationLocationCreateRangeRequest.parse(dataNode)
                "IAnnotationLayerSetLayerOptionsNotification" -> AnnotationLayerSetLayerOptionsNotification.parse(dataNode)
                "IReaderPublicationLocationTextContentBeforeResponse" -> ReaderPublicationLocationTextContentBeforeResponse.parse(dataNode)
                "ISyncMediaReadyNotification" -> ReadyNotification.parse(dataNode)
                "IViewFetchLocatorFromPositionRequest" -> ViewFetchLocatorFromPositionRequest.parse(dataNode)
                "IReaderPublicationResourceStreamStartResponse" -> ReaderPublicationResourceStreamStartResponse.parse(dataNode)
                "ISyncMediaSeekedNotification" -> SeekedNotification.parse(dataNode)
                "IContentPositionTimelineIntersectsLocatorResponse" -> ContentPositionTimelineIntersectsLocatorResponse.parse(dataNode)
                "INativeBridgeErrorResponse" -> NativeBridgeErrorResponse.parse(dataNode)
                "IViewFetchPositionFromLocatorResponse" -> ViewFetchPositionFromLocatorResponse.parse(dataNode)
                "IReaderPublicationCreatePdfContentPositionTimelineRequest" -> ReaderPublicationCreatePdfContentPositionTimelineRequest.parse(dataNode)
                "IContentPositionTimelineFetchTimelineRangeRequest" -> ContentPositionTimelineFetchTimelineRangeRequest.parse(dataNode)
                "IReaderPublicationCreateEpubContentPositionTimelineResponse" -> ReaderPublicationCreateEpubContentPositionTimelineResponse.parse(dataNode)
                "IViewGotoResponse" -> ViewGotoResponse.parse(dataNode)
                "IContentPositionTimelineFetchLocatorAsRangeRequest" -> ContentPositionTimelineFetchLocatorAsRangeRequest.parse(dataNode)
                "IReadingSystemEngineLoadEpubResponse" -> LoadEpubResponse.parse(dataNode)
                "IViewZoomToPublicationViewportPositionResponse" -> ViewZoomToPublicationViewportPositionResponse.parse(dataNode)
                "ISyncMediaFetchTimelinePositionRequest" -> SyncMediaFetchTimelinePositionRequest.parse(dataNode)
                "ISyncMediaFetchLocatorRequest" -> SyncMediaFetchLocatorRequest.parse(dataNode)
                "ISyncMediaFetchTimelinePositionResponse" -> SyncMediaFetchTimelinePositionResponse.parse(dataNode)
                "IViewSetRefreshOnResizeEnabledNotification" -> ViewSetRefreshOnResizeEnabledNotification.parse(dataNode)
                "IAnnotationLayerViewAnnotationContextMenuEventNotification" -> ViewAnnotationContextMenuEventNotification.parse(dataNode)
                "ISearchDestroyAgentNotification" -> SearchDestroyAgentNotification.parse(dataNode)
                "IRandomAccessDataSourceFetchRequest" -> RandomAccessDataSourceFetchRequest.parse(dataNode)
                "IReaderPublicationLocationContainsResponse" -> ReaderPublicationLocationContainsResponse.parse(dataNode)
                "ISyncMediaSetVolumeNotification" -> SyncMediaSetVolumeNotification.parse(dataNode)
                "IViewPreviousResponse" -> ViewPreviousResponse.parse(dataNode)
                "IReaderPublicationLocationFetchReaderDocumentsResponse" -> ReaderPublicationLocationFetchReaderDocumentsResponse.parse(dataNode)
                "IAnnotationLayerViewAnnotationClickEventNotification" -> ViewAnnotationClickEventNotification.parse(dataNode)
                "IAnnotationLayerDestroyViewAnnotationNotification" -> AnnotationLayerDestroyViewAnnotationNotification.parse(dataNode)
                "IReaderPublicationFetchNavigationItemReferencesResponse" -> ReaderPublicationFetchNavigationItemReferencesResponse.parse(dataNode)
                "IResourceProviderFetchZipArchiveInformationResponse" -> ResourceProviderFetchZipArchiveInformationResponse.parse(dataNode)
                "ISearchIteratorTakeResponse" -> SearchIteratorTakeResponse.parse(dataNode)
                "IReaderPublicationLocationEqualsResponse" -> ReaderPublicationLocationEqualsResponse.parse(dataNode)
                "IReadingSystemEngineLicenseEventNotification" -> LicenseEventNotification.parse(dataNode)
                "ISearchAgentSetQueryNotification" -> SearchAgentSetQueryNotification.parse(dataNode)
                "ITtsOnUtteranceErrorNotification" -> TtsOnUtteranceErrorNotification.parse(dataNode)
                "IContentPositionTimelineFetchTimelinePositionResponse" -> ContentPositionTimelineFetchTimelinePositionResponse.parse(dataNode)
                "IViewScrollByRequest" -> ViewScrollByRequest.parse(dataNode)
                "ISyncMediaSeekToPreviousSegmentNotification" -> SyncMediaSeekToPreviousSegmentNotification.parse(dataNode)
                "IViewSelectionChangedNotification" -> SelectionChangedNotification.parse(dataNode)
                "IReaderPublicationResourceStreamStartRequest" -> ReaderPublicationResourceStreamStartRequest.parse(dataNode)
                "IReaderPublicationCreateEpubContentPositionTimelineRequest" -> ReaderPublicationCreateEpubContentPositionTimelineRequest.parse(dataNode)
                "IViewNextResponse" -> ViewNextResponse.parse(dataNode)
                "IViewSetViewOptionsNotification" -> ViewSetViewOptionsNotification.parse(dataNode)
                "IViewActiveGestureTypeChangedNotification" -> ActiveGestureTypeChangedNotification.parse(dataNode)
                "IReaderPublicationCreateEpubSyncMediaTimelineRequest" -> ReaderPublicationCreateEpubSyncMediaTimelineRequest.parse(dataNode)
                "ISyncMediaFetchLocatorResponse" -> SyncMediaFetchLocatorResponse.parse(dataNode)
                "ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification" -> SyncMediaSetReaderViewSynchronizationWaitBehaviorNotification.parse(dataNode)
                "IViewApplyTransformRequest" -> ViewApplyTransformRequest.parse(dataNode)
                "ISyncMediaSeekToTimelinePositionNotification" -> SyncMediaSeekToTimelinePositionNotification.parse(dataNode)
                "IViewZoomToClientRectResponse" -> ViewZoomToClientRectResponse.parse(dataNode)
                "IViewGoToRequest" -> ViewGoToRequest.parse(dataNode)
                "IReaderPublicationCreatePdfContentPositionTimelineResponse" -> ReaderPublicationCreatePdfContentPositionTimelineResponse.parse(dataNode)
                "IViewFetchLocatorFromPositionResponse" -> ViewFetchLocatorFromPositionResponse.parse(dataNode)
                "IViewSetContentOnLoadErrorNotification" -> ViewSetContentOnLoadErrorNotification.parse(dataNode)
                "ISyncMediaSeekToNextSegmentNotification" -> SyncMediaSeekToNextSegmentNotification.parse(dataNode)
                "IViewApplyTransformResponse" -> ViewApplyTransformResponse.parse(dataNode)
                "IViewZoomToEventPositionRequest" -> ViewZoomToEventPositionRequest.parse(dataNode)
                "ISyncMediaSeekToApproximateElapsedTimeNotification" -> SyncMediaSeekToApproximateElapsedTimeNotification.parse(dataNode)
                "IViewSetSyncMediaPlayerNotification" -> ViewSetSyncMediaPlayerNotification.parse(dataNode)
                "ISearchCreateAgentNotification" -> SearchCreateAgentNotification.parse(dataNode)
                "IViewRemoveActiveTransformRequest" -> ViewRemoveActiveTransformRequest.parse(dataNode)
                "IReaderPublicationCreateTtsSyncMediaTimelineRequest" -> ReaderPublicationCreateTtsSyncMediaTimelineRequest.parse(dataNode)
                "IReaderPublicationLocationTextContentBeforeRequest" -> ReaderPublicationLocationTextContentBeforeRequest.parse(dataNode)
                "IReaderPublicationLocationTextContentAfterResponse" -> ReaderPublicationLocationTextContentAfterResponse.parse(dataNode)
                "IViewFetchLocatorFromPageIndexRequest" -> ViewFetchLocatorFromPageIndexRequest.parse(dataNode)
                "ISearchExecuteQueryNotification" -> SearchExecuteQueryNotification.parse(dataNode)
                "IViewFocusOnReadingPositionResponse" -> ViewFocusOnReadingPositionResponse.parse(dataNode)
                "IReadingSystemEngineUnloadPublicationNotification" -> UnloadPublicationNotification.parse(dataNode)
                "IViewRemoveActiveTransformResponse" -> ViewRemoveActiveTransformResponse.parse(dataNode)
                "IReaderPublicationLocationIsBeforeResponse" -> ReaderPublicationLocationIsBeforeResponse.parse(dataNode)
                "IResourceProviderFetchZipArchiveInformationRequest" -> ResourceProviderFetchZipArchiveInformationRequest.parse(dataNode)
                else -> throw IOException("JsonParser: Unknown subtype value when parsing NativeBridgeMessage: '${dataNode.A("type")?.w()}'")
            }
            // Unlike the three properties above, channel is optional. A missing key leaves channel
            // null instead of throwing, which mirrors writeTo skipping the key for a null channel.
            // When the key is present, NativeBridgeChannelId.Parser.parse does the work, and any
            // exception it raises propagates to the caller.
            val channel = node.A("channel")?.let(NativeBridgeChannelId.Parser::parse)
            // Reached only when id, type and data have all parsed, so the returned envelope always
            // carries a concrete message. In the else branch above, the discriminator is read a
            // second time only to build the error text. If data has no type entry at all, the safe
            // calls yield null and that message ends with 'null'.
            return NativeBridgeEnvelope(id, type, data, channel)
        }
    }
}
