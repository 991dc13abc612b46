/*
 * Connects an Android reader screen to a reading-system engine, exposing the results as LiveData
 * for the activity to observe. bindViews stores the view bindings and registers listeners on the
 * engine's ReaderView, then openPublication loads an EPUB or PDF and restores a reading position.
 * Engine callbacks for reading position, page timeline, content selection, clicks, license and
 * synchronized media write into uiState, errorMessage, coverBytes or readerStateLiveData.
 * readingSystemEngine must be assigned before bindViews, and bindViews must run before any call
 * that reaches readerController, the toolbar or the bottom sheets. Each style setter reads the
 * current ReaderViewOptions and writes back a changed copy.
 */
package com.torberio

import android.util.Log
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torberio.databinding.ActivityReaderBinding
import com.torberio.databinding.BottomSheetBinding
import com.torberio.databinding.SearchBottomSheetBinding
import com.torberio.preferences.PreferencesManager
import com.telnetro.readingsystem.base.AnnotationLayer
import com.telnetro.readingsystem.base.AnnotationLayerOptions
import com.telnetro.readingsystem.base.AutoPageRendererOptions
import com.telnetro.readingsystem.base.ContentElementType
import com.telnetro.readingsystem.base.ContentSelectionChangedEvent
import com.telnetro.readingsystem.base.ContentSelectionListener
import com.telnetro.readingsystem.base.DecorationStyle
import com.telnetro.readingsystem.base.DefaultFontStyle
import com.telnetro.readingsystem.base.DoublePageRendererOptions
import com.telnetro.readingsystem.base.ElementFontStyle
import com.telnetro.readingsystem.base.EpubConfig
import com.telnetro.readingsystem.base.EpubPublication
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.FontFace
import com.telnetro.readingsystem.base.FontStyle
import com.telnetro.readingsystem.base.HorizontalScrollRendererOptions
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationItemReferences
import com.telnetro.readingsystem.base.NavigationItemReferencesOptions
import com.telnetro.readingsystem.base.NavigationListener
import com.telnetro.readingsystem.base.PageProgressionTimeline
import com.telnetro.readingsystem.base.PageProgressionTimelineListener
import com.telnetro.readingsystem.base.PageProgressionTimelineType
import com.telnetro.readingsystem.base.PdfConfig
import com.telnetro.readingsystem.base.PdfPublication
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.PublicationStyleOptions
import com.telnetro.readingsystem.base.PublicationStylePalette
import com.telnetro.readingsystem.base.ReaderClickEvent
import com.telnetro.readingsystem.base.ReaderClickListener
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewOptions
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.ReadingPositionListener
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.ReadingSystemPublication
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SearchEngine
import com.telnetro.readingsystem.base.SearchResults
import com.telnetro.readingsystem.base.SharedReaderPublicationOptions
import com.telnetro.readingsystem.base.SinglePageRendererOptions
import com.telnetro.readingsystem.base.SyncMediaErrorEvent
import com.telnetro.readingsystem.base.SyncMediaPlayerListener
import com.telnetro.readingsystem.base.SyncMediaPositionEvent
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationState
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEvent
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEvent
import com.telnetro.readingsystem.base.SyncMediaTimelinePosition
import com.telnetro.readingsystem.base.SyncMediaType
import com.telnetro.readingsystem.base.SyncMediaWaitingEvent
import com.telnetro.readingsystem.base.Timeline
import com.telnetro.readingsystem.base.VerticalScrollRendererOptions
import com.telnetro.readingsystem.base.ViewAnnotation
import com.telnetro.readingsystem.base.ViewAnnotationOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.text.NumberFormat
import java.util.ArrayList

import app.zip.DataSource
import app.core.api.license.LicenseListener
import app.document.node.Length
import app.document.node.LengthUnit
import app.document.node.RectMargins
import app.error.ReadException
import app.pdf.publication.PdfPublicationOptions
import app.reader.epub.EpubReaderPublicationOptions
import app.reader.pdf.PdfReaderPublicationOptions
import reading.engine.TimelinePlayer
import shared.core.model.locator.SimpleLocator

/**
 * The PreferencesManager is used only to save each reading position and to read back a saved
 * locator when a non-EPUB publication opens.
 */
class ReaderViewModel(private val sharedPreferencesManager: PreferencesManager) : ViewModel() {

    /**
     * These lateinit bindings are assigned only in bindViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ActivityReaderBinding
    private lateinit var toolbar: AppBarLayout
    private lateinit var bottomSheet: BottomSheetBinding
    private lateinit var searchBottomSheet: SearchBottomSheetBinding
    /**
     * Both behaviors are created at the end of bindViews from the two bottom-sheet layouts, and
     * the click listener hides them when it hides the toolbar.
     */
    private lateinit var optionBottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var searchBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Gate for navigateTo: navigation runs only when this returns true, so leaving it null ignores
     * every navigation intent.
     */
    private var canNavigate: (() -> Boolean)? = null

    /**
     * Starts from a default ReaderViewState, and every update copies the current value so fields
     * set by other callbacks are kept.
     */
    private val uiState = MutableLiveData(ReaderViewState())
    private val coverBytes = MutableLiveData<ByteArray?>()
    private val errorMessage = MutableLiveData<String?>()

    fun getReaderState(): LiveData<ReaderViewStateData?> {
        return readerStateLiveData
    }

    fun getUiState(): LiveData<ReaderViewState> {
        return uiState
    }

    fun getErrorMessages(): LiveData<String?> {
        return errorMessageLiveData
    }

    /**
     * Asks the engine for its ReaderView on every access, so it throws until readingSystemEngine
     * has been assigned.
     */
    val readerController: ReaderView
        get() = readingSystemEngine.getReaderView()

    /**
     * Fed by observePublication with every view-state change the open publication reports.
     */
    private val readerStateLiveData = MutableLiveData<ReaderViewStateData?>()
    /**
     * Stays null until a load succeeds and onPublicationOpened has restored the position, so
     * loadNavigationItems and image fetching do nothing before then.
     */
    private var publication: ReadingSystemPublication? = null
    /**
     * Created in configureReader; holds the highlights made by toggleHighlight.
     */
    private var decorationGroup: AnnotationLayer? = null
    /**
     * Highlights created by toggleHighlight, matched against a selection locator with equals to
     * decide between adding and removing.
     */
    private val decorations = ArrayList<ViewAnnotation>()
    /**
     * Set only for EPUBs with a media overlay, so the media controls below do nothing for other
     * publications.
     */
    private var mediaPlayer: TimelinePlayer? = null

    /**
     * Renderers in the order they were added; applySetting uses a position in this list as its
     * index.
     */
    private val settingItems = ArrayList<Renderer>()
    /**
     * The locator of the current non-blank text selection, or null; toggleHighlight acts only when
     * it is set.
     */
    private var currentLocator: SimpleLocator? = null
    /**
     * Each navigation intent from the reader triggers navigateTo with its default options.
     */
    private val navigationListener: NavigationListener = object : NavigationListener {
        override fun onNavigationIntent(event: NavigationIntentEngineEventData) {
            navigateTo()
        }

        override fun onNavigationEnded(event: NavigationEndedEngineEventData) {}
    }

    /**
     * Each tap flips the toolbar and both bottom sheets together, then passes the event on so a
     * tapped image is still fetched.
     */
    private val toolbarClickListener: ReaderClickListener = object : ReaderClickListener {
        override fun onClick(event: ReaderClickEvent) {

            println("onClickonClickonClickonClickonClickonClick")
            // View.isShown is true only when the toolbar and all its ancestors are visible, which
            // is the test for the hide branch.
            if (toolbar.isShown) {
                println("View.GONE")
                toolbar.visibility = View.GONE
                bottomSheet.bottomSheetLayout.visibility = View.GONE
                searchBottomSheet.searchBottomSheetLayout.visibility = View.GONE
                BottomSheetUtils.hide(searchBottomSheetBehavior)
                BottomSheetUtils.hide(optionBottomSheetBehavior)
            } else {
                println("View.VISIBLE")
                toolbar.visibility = View.VISIBLE
                bottomSheet.bottomSheetLayout.visibility = View.VISIBLE
                // Showing only restores layout visibility; neither bottom-sheet behavior is
                // changed here.
                searchBottomSheet.searchBottomSheetLayout.visibility = View.VISIBLE
            }

            handleReaderEvent(event)
        }
    }
    lateinit var readingSystemEngine: ReadingSystemEngine
    private val coverBytesLiveData: LiveData<ByteArray?> = coverBytes
    private val errorMessageLiveData: LiveData<String?> = errorMessage

    /**
     * Registers one observer on the current publication; view-state changes go to
     * readerStateLiveData and read errors to errorMessage. setValue must run on the main thread.
     */
    private fun observePublication() {
        publication?.observeReaderViewState({ newState: ReaderViewStateData ->
            readerStateLiveData.value = newState
        }) { e: ReadException -> errorMessage.setValue(e.message) }
    }

    /**
     * Focuses on the reading position only when canNavigate returns true; success or failure is
     * only logged.
     */
    private fun navigateTo(target: FocusOnReadingPositionOptions = FocusOnReadingPositionOptions(true, true, false)) {
        if (canNavigate?.invoke() == true) {
            readerController.focusOnReadingPosition(
                target, { Log.i("", "focusOnReadingPosition succeeded") }) {
                Log.i("", "focusOnReadingPosition failed")
            }
        }
    }

    fun goToLocator(locatorData: SimpleLocator) {
        readerController.goTo(locatorData, {})
    }

    /**
     * Turns a page index into a locator through the latest page timeline, so it does nothing until
     * timelineListener has received one, and a failed lookup is ignored.
     */
    fun goToPage(pageIndex: Int) {
        pageTimeline?.getLocator(pageIndex, { locator: SimpleLocator ->
            readerController.goTo(locator, {})
        }) { }
    }

    /**
     * The bindings are stored before configureReader because the click listener it registers reads
     * them; the chrome then starts hidden.
     */
    fun bindViews(_view: ActivityReaderBinding) {
        viewBinding = _view
        toolbar = _view.appBarLayout
        bottomSheet = _view.bottomSheet
        searchBottomSheet = _view.searchBottomSheet
        configureReader()
        readingSystemEngine.addListener(licenseListener)

        toolbar.visibility = View.GONE
        bottomSheet.bottomSheetLayout.visibility = View.GONE
        searchBottomSheet.searchBottomSheetLayout.visibility = View.GONE

        // BottomSheetBehavior.from throws IllegalArgumentException unless the layout's parent is a
        // CoordinatorLayout.
        optionBottomSheetBehavior = BottomSheetBehavior.from(viewBinding.bottomSheet.bottomSheetLayout)
        searchBottomSheetBehavior = BottomSheetBehavior.from(viewBinding.searchBottomSheet.searchBottomSheetLayout)
    }

    /**
     * A null format does nothing, and any format other than EPUB or PDF falls into the empty
     * branch; only the EPUB path receives the locator.
     */
    fun openPublication(dataSource: DataSource, format: PublicationFormat?, locator: SimpleLocator?) {
        if (format != null) {
            // Both formats get the same session options built from these fixed strings.
            val readingSessionOptions = ReadingSessionOptions("somePubToken", "someUserToken")
            when (format) {
                PublicationFormat.EPUB -> openEpub(readingSessionOptions, dataSource, locator)
                PublicationFormat.PDF -> openPdf(readingSessionOptions, dataSource)
                else -> {}
            }
        }
    }

    /**
     * Loads with default reader options and an empty list; success goes to onPublicationOpened
     * with the caller's locator and failure to showError.
     */
    private fun openEpub(readingSessionOptions: ReadingSessionOptions, dataSource: DataSource, locator: SimpleLocator?) {
        val userSettings = EpubReaderPublicationOptions(
            sharedOptions = SharedReaderPublicationOptions(
                false, "",
                ""
            ), isDefault = true
        )
        val readerSource = EpubConfig(
            dataSource, readingSessionOptions, userSettings,
            emptyList()
        )
        readingSystemEngine.loadEpub(readerSource, { r: EpubPublication ->
            onPublicationOpened(r, locator)
        }) { e: ReadException -> showError(e) }
    }

    /**
     * PDF loading never passes a locator, so the start position comes from the preferences lookup
     * in onPublicationOpened.
     */
    private fun openPdf(readingSessionOptions: ReadingSessionOptions, dataSource: DataSource) {
        val userSettings = PdfReaderPublicationOptions(
            sharedOptions = SharedReaderPublicationOptions(
                false, "",
                ""
            ), isDefault = true
        )
        val renderConfiguration = PdfPublicationOptions(128000)
        val readerSource: PdfConfig = PdfConfig(dataSource, readingSessionOptions, userSettings, renderConfiguration)
        readingSystemEngine.loadPdf(readerSource, { r: PdfPublication ->
            onPublicationOpened(
                r, null
            )
        }) { e: ReadException -> showError(e) }
    }

    /**
     * Renderers and documents are set before the position is restored, and publication is stored
     * only afterwards; a reading-position callback that arrives before that still saves the
     * locator, but loadNavigationItems returns early.
     */
    private fun onPublicationOpened(openedPublication: ReadingSystemPublication, locator: SimpleLocator?) {
        initSettings(openedPublication)
        readerController.setReaderDocuments(openedPublication.getReaderDocuments())
        val isEpub = openedPublication is EpubPublication
        // Non-EPUB publications always use getIdentifier() as the identifier for the saved locator. EPUB
        // takes it from the passed locator when one is given.
        val publicationIdentifier = if (isEpub && locator != null) locator.publicationIdentifier else openedPublication.getIdentifier()
        // EPUB restores only the locator passed in; other formats restore the saved one, and
        // readerController.goToStart runs when none is saved.
        if (isEpub) {
            if (locator != null) {
                readerController.goTo(locator, fail = {
                    Log.e("SharedPreferences Error: ", it.toString())
                })
            }
        } else {
            // Looks up the last locator saved by locatorListener under this publication's
            // identifier.
            val lastLocator = sharedPreferencesManager.getSavedLocator(publicationIdentifier)
            if (lastLocator != null) readerController.goTo(lastLocator, fail = {
                Log.e("SharedPreferences Error: ", it.toString())
            })
            else readerController.goToStart({})
        }

        // Storing the publication before observePublication matters because observePublication
        // reads this field.
        publication = openedPublication
        observePublication()
        // Only EPUB publications that report EPUB_MEDIA_OVERLAY get a media player, and isEpub
        // guarantees the cast to EpubPublication holds.
        if (isEpub && openedPublication.getSyncMediaTypes().contains(SyncMediaType.EPUB_MEDIA_OVERLAY)) {
            (openedPublication as EpubPublication).createSyncMediaTimeline(openedPublication.getReaderDocuments(), { syncMediaTimeline: Timeline ->

                this.mediaPlayer = readingSystemEngine.createPlayer(syncMediaTimeline)
                // Every step below needs the player, so sync media is set up only when
                // createPlayer gave one.
                mediaPlayer?.let {
                    readerController.setSyncMediaPlayer(it)

                    // hasSyncMedia is raised once the player is attached to the reader view; it is
                    // never cleared here.
                    uiState.value = uiState.value?.copy(
                        hasSyncMedia = true,
                    )

                    // Only playing and paused change uiState, via isPlayingMedia; errors with a
                    // message go to errorMessage, and the other events are logged or ignored.
                    it.addListener(object : SyncMediaPlayerListener {
                        override fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationState) = Unit
                        override fun onPaused() {
                            Log.d("", "playbackListener: media paused ")

                            uiState.value = uiState.value?.copy(
                                isPlayingMedia = false,
                            )
                        }

                        override fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePosition, segmentIndex: Int) = Unit
                        override fun onReady() {
                            Log.d("", "playbackListener: ready")
                        }
                        override fun onPlaying() {
                            Log.d("", "playbackListener: playing media")
                            uiState.value = uiState.value?.copy(
                                isPlayingMedia = true,
                            )
                        }

                        override fun onEndReached() {
                            Log.d("", "playbackListener: end reached")
                        }
                        override fun onSeeked(event: SyncMediaPositionEvent) = Unit

                        override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEvent) = Unit

                        override fun onError(event: SyncMediaErrorEvent) {
                            event.getMessage()?.let { errorMessage.setValue(it) }
                        }

                        override fun onSeeking(event: SyncMediaPositionEvent) = Unit
                        override fun onWaiting(event: SyncMediaWaitingEvent) = Unit
                        override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEvent) = Unit
                    })
                    // Playback starts as soon as the timeline and player are ready, without
                    // waiting for a user action.
                    it.play()
                }
            }, {
                Log.e("", it.toString())
            })
        }
    }

    /**
     * Each non-null reading position is saved to preferences and then used to refresh the selected
     * navigation items; a null position changes nothing.
     */
    private val locatorListener: ReadingPositionListener = object : ReadingPositionListener {
        override fun onReadingPositionChanged(locator: SimpleLocator?) {
            if (locator != null) {
                sharedPreferencesManager.saveLocator(locator)
                loadNavigationItems(locator)
            }
        }
    }

    /**
     * All five license session states do the same thing: a non-null message is pushed to
     * errorMessage, so informational states surface there too.
     */
    private val licenseListener: LicenseListener = object : LicenseListener {
        override fun onLicenseReadingSessionStarted(licenseEvent: LicenseEngineEventData) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionPending(licenseEvent: LicenseEngineEventData) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionOffline(licenseEvent: LicenseEngineEventData) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionContinued(licenseEvent: LicenseEngineEventData) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionBlocked(licenseEvent: LicenseEngineEventData) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }
    }

    /** Adds a highlight at the current locator, or removes the one already there. */
    fun toggleHighlight() {
        val locator = currentLocator
        if (locator != null) {
            // Equality with the selection locator decides the branch: a second toggle on the same
            // selection finds the first highlight and destroys it.
            val existing = decorations.firstOrNull { it.getLocator() == locator }
            if (existing != null) {
                decorationGroup?.destroyViewAnnotation(existing)
                decorations.remove(existing)
            } else {
                // When decorationGroup is null nothing is created, so decorations stays unchanged.
                decorationGroup?.createViewAnnotation(locator)?.let { decoration ->
                    decoration.setOptions(ViewAnnotationOptions(cssProperties = mapOf("background-color" to "#e398cc")))
                    decorations.add(decoration)
                }
            }
        }
        // The selection is cleared on every call, even when no locator was held.
        readerController.clearContentSelection()
    }

    /**
     * Destroys every annotation layer the reader view reports, including layers made by earlier
     * searches; any exception is caught and dropped so callers carry on.
     */
    fun clearAllDecorations() {
        try {
            val layers = readingSystemEngine.getReaderView().getAnnotationLayers()

            layers?.forEach { layer ->
                readingSystemEngine.getReaderView().destroyAnnotationLayer(layer)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Recalculation and a change of pages in view both store the timeline and refresh the page
     * label; progress reports are ignored.
     */
    private val timelineListener: PageProgressionTimelineListener = object : PageProgressionTimelineListener {
        override fun onTimelineRecalculated(timeline: PageProgressionTimeline) {
            pageTimeline = timeline
            updatePageNumber()
        }

        override fun onPagesInViewChanged(timeline: PageProgressionTimeline) {
            pageTimeline = timeline
            updatePageNumber()
        }

        override fun onRecalculationProgress(progress: Double) {}
    }

    /**
     * With a start page index of 24 out of 200, currentPageNumber is 25; for ESTIMATED_PAGES the
     * label is 24.0 / 200 = 0.12, formatted as a percentage in the default locale, otherwise it is
     * "24 / 200". The division is in doubles, so a page count of 0 does not throw.
     */
    private fun updatePageNumber() {
        val pageTimeline = pageTimeline ?: return
        val pageNumber = pageTimeline.getRangeInView().getStart().getPageIndex() + 1
        val pageIndex = pageTimeline.getRangeInView().getStart().getPageIndex()
        val nbTotalPages = pageTimeline.getPageCount()
        uiState.value = uiState.value?.copy(
                currentPageLabel = if (pageTimeline.getType() == PageProgressionTimelineType.ESTIMATED_PAGES) {
                    NumberFormat.getPercentInstance().format(pageIndex.toDouble() / nbTotalPages)
                } else {
                    "$pageIndex / $nbTotalPages"
                },
                currentPageNumber = pageNumber,
                numberOfPages = nbTotalPages
        )
    }

    /** Loads the bytes of a tapped image into [coverBytes]. */
    private fun handleReaderEvent(event: ReaderClickEvent) {
        // Only an IMAGE element with a non-null src is fetched; any other tap does nothing here.
        val html5Image = event.getContentElement()
        if (html5Image != null
                && html5Image.getType() == ContentElementType.IMAGE) {
            val srcValue = html5Image.getSrc()
            if (srcValue != null)
            publication?.fetchResource(srcValue, { data: ByteArray -> coverBytes.setValue(data) }
            ) { e: ReadException -> showError(e) }
        }
    }

    /**
     * Null until timelineListener's first callback; goToPage and updatePageNumber do nothing while
     * it is null.
     */
    private var pageTimeline: PageProgressionTimeline? = null

    private fun showError(e: ReadException) {
        errorMessage.value = e.message
    }

    /**
     * Passing null turns off focusing on the reading position for navigation intents.
     */
    fun setCanNavigate(_canNavigate: (() -> Boolean)?) {
        canNavigate = _canNavigate
    }

    fun stopMedia() {
        mediaPlayer?.stop()
    }

    fun startMedia() {
        mediaPlayer?.playFromStart()
    }

    /**
     * Playing resumes when the player reports paused and pauses otherwise; nothing happens when
     * there is no player.
     */
    fun toggleMediaPlayback() {
        mediaPlayer?.let {
            if (it.isPaused()) {
                it.play()
            } else {
                it.pause()
            }
        }
    }

    fun nextPage() {
        readerController.goToNextPage({})
    }

    fun previousPage() {
        readerController.goToPreviousPage({})
    }

    /**
     * Five colors passed in order to PublicationStylePalette, applied only when night mode is on.
     */
    private fun createColorScheme(): PublicationStylePalette {
        return PublicationStylePalette(
            "#d48872",
            "#424242",
            "#303030",
            "#ffffff",
            "#ffffffb3"
        )
    }

    /**
     * The style setters below read these options, change one field of the publication style with
     * withChanges and write the result back with setOptions, so earlier style changes are kept.
     */
    private fun getSettings(): ReaderViewOptions {
        return readerController.getOptions()
    }

    /**
     * Night mode sets the palette as colorScheme; turning it off passes null for colorScheme.
     */
    fun setNightMode(nightMode: Boolean) {
        val themeOverride = if (nightMode) createColorScheme() else null
        readerController.setOptions(
            getSettings().withChanges(
                publicationStyle = getThemeSettings().withChanges(colorScheme = themeOverride)
            )
        )
    }

    /**
     * Only the font family of the given style is used, with empty font-face and element-style
     * lists; a null style passes a null override.
     */
    fun setFontStyle(fontStyle: FontStyle?) {
        val decorationStyleOverride = fontStyle?.let {
            DecorationStyle(
                DefaultFontStyle(defaultFontStyle = it.fontFamily),
                emptyList<FontFace>(),
                emptyList<ElementFontStyle>()
            )
        }

        readerController.setOptions(
            getSettings().withChanges(
                publicationStyle = getThemeSettings().withChanges(decorationStyleOverride = decorationStyleOverride)
            )
        )
    }

    private fun getThemeSettings(): PublicationStyleOptions {
        return getSettings().getPublicationStyle()
    }

    fun setFontScale(scale: Double) {
        readerController.setOptions(
            getSettings().withChanges(
                publicationStyle = getThemeSettings().withChanges(fontScale = scale)
            )
        )
    }

    /**
     * Sets left and right margins to the value as a percentage and keeps top and bottom; for
     * example, 10.0 gives 10% sides, with 6% used for a missing top or bottom.
     */
    fun setPadding(padding: Double) {
        readerController.setOptions(
            getSettings().withChanges(

                publicationStyle = getThemeSettings().withChanges(
                        margins = RectMargins(
                                Length(padding, LengthUnit.PERCENT),
                                getThemeSettings().getMargins()?.top ?: Length(6.0, LengthUnit.PERCENT),
                                Length(padding, LengthUnit.PERCENT),
                                getThemeSettings().getMargins()?.bottom ?: Length(6.0, LengthUnit.PERCENT)
                        ),
                )
            )
        )
    }

    /**
     * Mirrors setPadding: top and bottom become the value in percent, while left and right are
     * kept, falling back to 6% when no margins exist.
     */
    fun setMarginScale(scale: Double) {
        readerController.setOptions(
            getSettings().withChanges(

                publicationStyle = getThemeSettings().withChanges(
                        margins = RectMargins(
                                getThemeSettings().getMargins()?.left ?: Length(6.0, LengthUnit.PERCENT),
                                Length(scale, LengthUnit.PERCENT),
                                getThemeSettings().getMargins()?.right ?: Length(6.0, LengthUnit.PERCENT),
                                Length(scale, LengthUnit.PERCENT)
                        ),
                )
            )
        )
    }

    fun setLetterSpacing(scale: Double) {
        readerController.setOptions(
            getSettings().withChanges(

                publicationStyle = getThemeSettings().withChanges(letterSpacing = scale)
            )
        )
    }

    private fun getSearchEngine(): SearchEngine {
        return readingSystemEngine.getSearchEngine()
    }

    /**
     * Clears every existing annotation layer first, then creates a fresh layer for the matches and
     * attaches a search agent to it with the query. The query then runs over the reader view's
     * current documents, and its results are returned to the caller.
     */
    fun search(query: String): SearchResults {
        clearAllDecorations()
        val layer = readingSystemEngine.getReaderView().createAnnotationLayer()
        layer.setOptions(AnnotationLayerOptions(
                cssProperties = mapOf(
                        "mix-blend-mode" to "multiply"
                )
        ))
        layer.setDefaultViewAnnotationOptions(ViewAnnotationOptions(
                cssProperties = mapOf(
                        "background-color" to "lightblue"
                )
        ))

        val searchQuery = getSearchEngine().createTextQuery(query)
        getSearchEngine().createSearchAgent(layer).setQuery(searchQuery)
        return searchQuery.run(readingSystemEngine.getReaderView().getReaderDocuments())
    }

    /**
     * Returns early when no publication is open or getLocation() gives null. Only TOC and CUSTOM items
     * are requested.
     */
    fun loadNavigationItems(locator: SimpleLocator) {
        val contentPositions = publication?.getLocation(locator) ?: return
        // The indexes of the returned references replace selectedNavigationItems; a failure goes
        // to errorMessage.
        contentPositions.fetchNavigationItemReferences(NavigationItemReferencesOptions(listOf(NavigationCollectionType.TOC, NavigationCollectionType.CUSTOM), true), { result: NavigationItemReferences ->
            uiState.value = currentUiStateOrDefault().copy(
                selectedNavigationItems = result.getReferences().map { it.index }
            )
        }) { e: ReadException -> errorMessage.setValue(e.message) }
    }

    /**
     * Guards against a null LiveData value so callbacks always have a state to copy.
     */
    private fun currentUiStateOrDefault(): ReaderViewState =
        uiState.value ?: ReaderViewState()

    /**
     * An index past the end of settingItems is ignored; a negative index throws
     * IndexOutOfBoundsException.
     */
    fun applySetting(index: Int) {
        if (index >= settingItems.size)
            return

        readerController.setActiveRenderer(settingItems[index])
    }

    /**
     * Each call appends five items, and applySetting indexes them in this order: the AutoPage item at
     * 0, then SinglePage, HorizontalScroll, VerticalScroll and DoublePage. Advanced settings are
     * shown only for reflowable layouts.
     */
    private fun initSettings(publication: ReadingSystemPublication) {
        // The advanced-settings flag given to every renderer depends only on whether the layout is
        // REFLOWABLE.
        val isReflowable = publication.getReaderPublicationData().layout == PublicationLayout.REFLOWABLE

        addSettingItem(
            Renderer.AutoPage(
                AutoPageRendererOptions(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            Renderer.SinglePage(
                SinglePageRendererOptions(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            Renderer.HorizontalScroll(
                HorizontalScrollRendererOptions(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            Renderer.VerticalScroll(
                VerticalScrollRendererOptions(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            Renderer.DoublePage(
                DoublePageRendererOptions(showAdvancedSettings = isReflowable)
            )
        )
    }

    /**
     * Adding to both the list and the controller in one place keeps applySetting's indexes aligned
     * with the registered renderers.
     */
    private fun addSettingItem(item: Renderer) {
        settingItems.add(item)
        readerController.addRenderer(item)
    }

    /**
     * Registers the selection, timeline, click, reading-position and navigation listeners and
     * creates the highlight layer; bindViews calls it once the bindings are stored.
     */
    private fun configureReader() {
        readerController.setResponsive(false)
        readerController.addContentSelectionListener(searchListener)
        readerController.addPageProgressionTimelineListener(timelineListener)

        decorationGroup = readerController.createAnnotationLayer()
        // decorationGroup was assigned on the line above, so it is non-null for both calls.
        decorationGroup!!.setOptions(AnnotationLayerOptions(
            cssProperties = mapOf("mix-blend-mode" to "multiply")))
        decorationGroup!!.setDefaultViewAnnotationOptions(ViewAnnotationOptions(
            cssProperties = mapOf("background-color" to "lightblue")))
        readerController.addClickListener(toolbarClickListener)
        readerController.addReadingPositionListener(locatorListener)
        readerController.addNavigationListener(navigationListener)
    }

    private val searchListener: ContentSelectionListener = object : ContentSelectionListener {

        // currentLocator is cleared when getText() is null or blank, and the annotation button is
        // enabled only while a locator is held.
        override fun onContentSelectionChanged(eventData: ContentSelectionChangedEvent) {
            // getLocator is read only for a selection with visible text.
            currentLocator = if (eventData.getText().isNullOrBlank()) null else eventData.getLocator()

            uiState.value = currentUiStateOrDefault().copy(
                annotationButtonEnabled = currentLocator != null,
            )
        }
    }

}
