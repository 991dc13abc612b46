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
 * Drives the reader controller and the reader screen views, and exposes reader state, view state
 * and error messages as LiveData.
 */
class ReaderViewModel(private val sharedPreferencesManager: PreferencesManager) : ViewModel() {

    private lateinit var viewBinding: ActivityReaderBinding
    private lateinit var toolbar: AppBarLayout
    private lateinit var bottomSheet: BottomSheetBinding
    private lateinit var searchBottomSheet: SearchBottomSheetBinding
    private lateinit var optionBottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var searchBottomSheetBehavior: BottomSheetBehavior<View>

    private var canNavigate: (() -> Boolean)? = null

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

    val readerController: ReaderView
        get() = readingSystemEngine.d()

    private val readerStateLiveData = MutableLiveData<ReaderViewStateData?>()
    private var publication: ReadingSystemPublication? = null
    private var decorationGroup: AnnotationLayer? = null
    private val decorations = ArrayList<ViewAnnotation>()
    private var mediaPlayer: TimelinePlayer? = null

    private val settingItems = ArrayList<Renderer>()
    private var currentLocator: SimpleLocator? = null
    private val navigationListener: NavigationListener = object : NavigationListener {
        override fun a(event: NavigationIntentEngineEventData) {
            navigateTo()
        }

        override fun g(event: NavigationEndedEngineEventData) {}
    }

    /**
     * The toolbar and both sheets are shown or hidden together; hiding also collapses both sheet
     * behaviors. handleReaderEvent runs after the toggle on every click.
     */
    private val toolbarClickListener: ReaderClickListener = object : ReaderClickListener {
        override fun a(event: ReaderClickEvent) {

            println("onClickonClickonClickonClickonClickonClick")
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
                searchBottomSheet.searchBottomSheetLayout.visibility = View.VISIBLE
            }

            handleReaderEvent(event)
        }
    }
    lateinit var readingSystemEngine: ReadingSystemEngine
    /**
     * Property initializers run top to bottom, so these rely on coverBytes and errorMessage being
     * declared above.
     */
    private val coverBytesLiveData: LiveData<ByteArray?> = coverBytes
    private val errorMessageLiveData: LiveData<String?> = errorMessage

    private fun observePublication() {
        publication?.a({ newState: ReaderViewStateData ->
            readerStateLiveData.value = newState
        }) { e: ReadException -> errorMessage.setValue(e.message) }
    }

    /**
     * Runs only when a predicate is set and returns true; with none set, navigation never happens.
     */
    private fun navigateTo(target: FocusOnReadingPositionOptions = FocusOnReadingPositionOptions(true, true, false)) {
        if (canNavigate?.invoke() == true) {
            readerController.z(
                target, { Log.i("", "focusOnReadingPosition succeeded") }) {
                Log.i("", "focusOnReadingPosition failed")
            }
        }
    }

    fun goToLocator(locatorData: SimpleLocator) {
        readerController.b(locatorData, {})
    }

    /**
     * Does nothing until a page timeline has arrived, and lookup failures are ignored.
     */
    fun goToPage(pageIndex: Int) {
        pageTimeline?.a(pageIndex, { locator: SimpleLocator ->
            readerController.b(locator, {})
        }) { }
    }

    /**
     * readingSystemEngine must be assigned before this call, because configureReader and the
     * license registration read it through readerController and it is lateinit. The views are
     * stored before configureReader so the click listener it registers finds them initialized.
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

        optionBottomSheetBehavior = BottomSheetBehavior.from(viewBinding.bottomSheet.bottomSheetLayout)
        searchBottomSheetBehavior = BottomSheetBehavior.from(viewBinding.searchBottomSheet.searchBottomSheetLayout)
    }

    /**
     * A null format opens nothing, and formats other than EPUB and PDF are ignored.
     */
    fun openPublication(dataSource: DataSource, format: PublicationFormat?, locator: SimpleLocator?) {
        if (format != null) {
            val g1 = ReadingSessionOptions("somePubToken", "someUserToken")
            when (format) {
                PublicationFormat.EPUB -> openEpub(g1, dataSource, locator)
                PublicationFormat.PDF -> openPdf(g1, dataSource)
                else -> {}
            }
        }
    }

    private fun openEpub(g1: ReadingSessionOptions, dataSource: DataSource, a2: SimpleLocator?) {
        val h3: ReadingSystemEngine = readingSystemEngine
        val userSettings = EpubReaderPublicationOptions(
            sharedOptions = SharedReaderPublicationOptions(
                false, "",
                ""
            ), isDefault = true
        )
        val readerSource = EpubConfig(
            dataSource, g1, userSettings,
            emptyList()
        )
        h3.loadEpub(readerSource, { r: EpubPublication ->
            onPublicationOpened(r, a2)
        }) { e: ReadException -> showError(e) }
    }

    private fun openPdf(g1: ReadingSessionOptions, dataSource: DataSource) {
        val h3: ReadingSystemEngine = readingSystemEngine
        val userSettings = PdfReaderPublicationOptions(
            sharedOptions = SharedReaderPublicationOptions(
                false, "",
                ""
            ), isDefault = true
        )
        val renderConfiguration = PdfPublicationOptions(128000)
        val readerSource: PdfConfig = PdfConfig(dataSource, g1, userSettings, renderConfiguration)
        h3.loadPdf(readerSource, { r: PdfPublication ->
            onPublicationOpened(
                r, null
            )
        }) { e: ReadException -> showError(e) }
    }

    private fun onPublicationOpened(r: ReadingSystemPublication, a2: SimpleLocator?) {
        initSettings(r)
        readerController.A(r.b())
        val isEpub = r is EpubPublication
        // Non-EPUB publications always use r.e() as the identifier for the saved locator. EPUB
        // takes it from the passed locator when one is given.
        val publicationIdentifier = if (isEpub && a2 != null) a2.b() else r.e()
        // EPUB restores only the locator passed in; other formats restore the saved one, and
        // readerController.c runs when none is saved.
        if (isEpub) {
            if (a2 != null) {
                readerController.b(a2, fail = {
                    Log.e("SharedPreferences Error: ", it.toString())
                })
            }
        } else {
            val lastLocator = sharedPreferencesManager.getSavedLocator(publicationIdentifier)
            if (lastLocator != null) readerController.b(lastLocator, fail = {
                Log.e("SharedPreferences Error: ", it.toString())
            })
            else readerController.c({})
        }

        // publication must be set before observePublication, which does nothing while it is null.
        publication = r
        observePublication()
        // Only EPUB publications that report EPUB_MEDIA_OVERLAY get a media player, and isEpub
        // guarantees the cast to EpubPublication holds.
        if (isEpub && r.f().contains(SyncMediaType.EPUB_MEDIA_OVERLAY)) {
            (r as EpubPublication).a(r.b(), { syncMediaTimeline: Timeline ->

                this.mediaPlayer = readingSystemEngine.createPlayer(syncMediaTimeline)
                mediaPlayer?.let {
                    readerController.r(it)

                    // copy keeps every other field of the view state; if the value is null the
                    // update is dropped.
                    val _uiState = uiState.value
                    uiState.value = _uiState?.copy(
                        hasSyncMedia = true,
                    )

                    it.f(object : SyncMediaPlayerListener {
                        override fun a(state: SyncMediaReaderViewSynchronizationState) = Unit
                        override fun b() {
                            Log.d("", "playbackListener: media paused ")

                            val _uiStateA2 = uiState.value
                            uiState.value = _uiStateA2?.copy(
                                isPlayingMedia = false,
                            )
                        }

                        override fun c(timelinePositionData: SyncMediaTimelinePosition, i: Int) = Unit
                        override fun d() {
                            Log.d("", "playbackListener: ready")
                        }
                        override fun e() {
                            Log.d("", "playbackListener: playing media")
                            val _uiStateA2 = uiState.value
                            uiState.value = _uiStateA2?.copy(
                                isPlayingMedia = true,
                            )
                        }

                        override fun f() {
                            Log.d("", "playbackListener: end reached")
                        }
                        override fun g(event: SyncMediaPositionEvent) = Unit

                        override fun h(event: SyncMediaSegmentActiveEngineEvent) = Unit

                        override fun i(event: SyncMediaErrorEvent) {
                            event.e()?.let { errorMessage.setValue(it) }
                        }

                        override fun j(event: SyncMediaPositionEvent) = Unit
                        override fun k(event: SyncMediaWaitingEvent) = Unit
                        override fun l(event: SyncMediaSegmentDurationChangedEvent) = Unit
                    })
                    it.d()
                }
            }, {
                Log.e("", it.toString())
            })
        }
    }

    private val locatorListener: ReadingPositionListener = object : ReadingPositionListener {
        // Null locators are ignored; each non-null one is saved and the navigation items are
        // reloaded for it.
        override fun b(a2: SimpleLocator?) {
            if (a2 != null) {
                sharedPreferencesManager.saveLocator(a2)
                loadNavigationItems(a2)
            }
        }
    }

    /**
     * All five callbacks forward the event message; a null message leaves the current error
     * unchanged.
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
            val existing = decorations.firstOrNull { it.b() == locator }
            if (existing != null) {
                decorationGroup?.b(existing)
                decorations.remove(existing)
            } else {
                decorationGroup?.a(locator)?.let { decoration ->
                    decoration.c(ViewAnnotationOptions(cssProperties = mapOf("background-color" to "#e398cc")))
                    decorations.add(decoration)
                }
            }
        }
        readerController.i()
    }

    fun clearAllDecorations() {
        try {
            val decorations = readingSystemEngine.d().E()

            decorations?.forEach { q3 ->
                readingSystemEngine.d().M(q3)
            }
        } catch (e: Exception) {

        }
    }

    private val timelineListener: PageProgressionTimelineListener = object : PageProgressionTimelineListener {
        override fun a(timeline: PageProgressionTimeline) {
            pageTimeline = timeline
            updatePageNumber()
        }

        override fun b(timeline: PageProgressionTimeline) {
            pageTimeline = timeline
            updatePageNumber()
        }

        override fun c(d1: Double) {}
    }

    /**
     * Example: index 4 of 10 pages gives pageNumber 5 and the label "4 / 10", or a locale percent
     * such as "40%" when the timeline reports ESTIMATED_PAGES. Nothing changes until a timeline
     * has arrived.
     */
    private fun updatePageNumber() {
        val pageTimeline = pageTimeline ?: return
        val pageNumber = pageTimeline.d().a().a() + 1
        val pageIndex = pageTimeline.d().a().a()
        val nbTotalPages = pageTimeline.b()
        val _uiState = uiState.value
        uiState.value = _uiState?.copy(
                currentPageLabel = if (pageTimeline.c() == PageProgressionTimelineType.ESTIMATED_PAGES) {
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
        val html5Image = event.c()
        if (html5Image != null
                && html5Image.a() == ContentElementType.IMAGE) {
            val srcValue = html5Image.b()
            if (srcValue != null)
            publication?.c(srcValue, { data: ByteArray -> coverBytes.setValue(data) }
            ) { e: ReadException -> showError(e) }
        }
    }

    private var pageTimeline: PageProgressionTimeline? = null

    private fun showError(e: ReadException) {
        errorMessage.value = e.message
    }

    fun setCanNavigate(_canNavigate: (() -> Boolean)?) {
        canNavigate = _canNavigate
    }

    fun stopMedia() {
        mediaPlayer?.e()
    }

    fun startMedia() {
        mediaPlayer?.g()
    }

    fun toggleMediaPlayback() {
        mediaPlayer?.let {
            if (it.h()) {
                it.d()
            } else {
                it.pause()
            }
        }
    }

    fun nextPage() {
        readerController.d({})
    }

    fun previousPage() {
        readerController.e({})
    }

    private fun createColorScheme(): PublicationStylePalette {
        return PublicationStylePalette(
            "#d48872",
            "#424242",
            "#303030",
            "#ffffff",
            "#ffffffb3"
        )
    }

    private fun getSettings(): ReaderViewOptions {
        return readerController.v()
    }

    /**
     * Turning night mode off passes null as the colour scheme override.
     */
    fun setNightMode(nightMode: Boolean) {
        val themeOverride = if (nightMode) createColorScheme() else null
        readerController.p(
            getSettings().b(
                c = getThemeSettings().b(colorScheme = themeOverride)
            )
        )
    }

    /**
     * A null font style passes a null decoration style override.
     */
    fun setFontStyle(fontStyle: FontStyle?) {
        val decorationStyleOverride = fontStyle?.let {
            DecorationStyle(
                DefaultFontStyle(defaultFontStyle = it.c()),
                emptyList<FontFace>(),
                emptyList<ElementFontStyle>()
            )
        }

        readerController.p(
            getSettings().b(
                c = getThemeSettings().b(decorationStyleOverride = decorationStyleOverride)
            )
        )
    }

    private fun getThemeSettings(): PublicationStyleOptions {
        return getSettings().c()
    }

    fun setFontScale(scale: Double) {
        readerController.p(
            getSettings().b(
                c = getThemeSettings().b(fontScale = scale)
            )
        )
    }

    /**
     * Sets the first and third values to padding percent and keeps the second and fourth, falling
     * back to 6 percent each. Example: setPadding(10.0) with nothing set gives 10%, 6%, 10%, 6%.
     */
    fun setPadding(padding: Double) {
        readerController.p(
            getSettings().b(

                c = getThemeSettings().b(
                        c = RectMargins(
                                Length(padding, LengthUnit.PERCENT),
                                getThemeSettings().c()?.d() ?: Length(6.0, LengthUnit.PERCENT),
                                Length(padding, LengthUnit.PERCENT),
                                getThemeSettings().c()?.a() ?: Length(6.0, LengthUnit.PERCENT)
                        ),
                )
            )
        )
    }

    /**
     * Sets the second and fourth values to scale percent and keeps the first and third, falling
     * back to 6 percent each.
     */
    fun setMarginScale(scale: Double) {
        readerController.p(
            getSettings().b(

                c = getThemeSettings().b(
                        c = RectMargins(
                                getThemeSettings().c()?.b() ?: Length(6.0, LengthUnit.PERCENT),
                                Length(scale, LengthUnit.PERCENT),
                                getThemeSettings().c()?.c() ?: Length(6.0, LengthUnit.PERCENT),
                                Length(scale, LengthUnit.PERCENT)
                        ),
                )
            )
        )
    }

    fun setLetterSpacing(scale: Double) {
        readerController.p(
            getSettings().b(

                c = getThemeSettings().b(letterSpacing = scale)
            )
        )
    }

    private fun getSearchEngine(): SearchEngine {
        return readingSystemEngine.b()
    }

    /**
     * This group gets the same blend mode and background styles as the one built in
     * configureReader.
     */
    fun search(query: String): SearchResults {
        clearAllDecorations()
        val decorations = readingSystemEngine.d().P()
        decorations.e(AnnotationLayerOptions(
                cssProperties = mapOf(
                        "mix-blend-mode" to "multiply"
                )
        ))
        decorations.c(ViewAnnotationOptions(
                cssProperties = mapOf(
                        "background-color" to "lightblue"
                )
        ))

        val searchQuery = getSearchEngine().a(query)
        getSearchEngine().a(decorations).a(searchQuery)
        return searchQuery.a(readingSystemEngine.d().n())
    }

    /**
     * Returns early when no publication is open or h() gives null. Only TOC and CUSTOM items are
     * requested.
     */
    fun loadNavigationItems(locator: SimpleLocator) {
        val contentPositions = publication?.h(locator) ?: return
        contentPositions.a(NavigationItemReferencesOptions(listOf(NavigationCollectionType.TOC, NavigationCollectionType.CUSTOM), true), { result: NavigationItemReferences ->
            uiState.value = currentUiStateOrDefault().copy(
                selectedNavigationItems = result.a().map { it.a() }
            )
        }) { e: ReadException -> errorMessage.setValue(e.message) }
    }

    private fun currentUiStateOrDefault(): ReaderViewState =
        uiState.value ?: ReaderViewState()

    /**
     * Indices at or beyond the list size are ignored.
     */
    fun applySetting(index: Int) {
        if (index >= settingItems.size)
            return

        readerController.K(settingItems[index])
    }

    /**
     * Each call appends five items, and applySetting indexes them in this order: the e item at 0,
     * then a, d, c and b. Advanced settings are shown only for reflowable layouts.
     */
    private fun initSettings(publication: ReadingSystemPublication) {
        val isReflowable = publication.d().c() == PublicationLayout.REFLOWABLE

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

    private fun addSettingItem(item: Renderer) {
        val controller = readerController
        settingItems.add(item)
        controller.a(item)
    }

    private fun configureReader() {
        val readerController = readerController

        readerController.s(false)
        readerController.o(searchListener)
        readerController.B(timelineListener)

        // The group is styled once here, and toggleHighlight adds to and removes from it.
        decorationGroup = readerController.P()
        decorationGroup!!.e(AnnotationLayerOptions(
            cssProperties = mapOf("mix-blend-mode" to "multiply")))
        decorationGroup!!.c(ViewAnnotationOptions(
            cssProperties = mapOf("background-color" to "lightblue")))
        readerController.G(toolbarClickListener)
        readerController.m(locatorListener)
        readerController.l(navigationListener)
    }

    private val searchListener: ContentSelectionListener = object : ContentSelectionListener {

        // currentLocator is cleared when d() is null or blank, and the annotation button is
        // enabled only while a locator is held.
        override fun a(eventData: ContentSelectionChangedEvent) {
            currentLocator = if (eventData.d().isNullOrBlank()) null else eventData.c()

            uiState.value = currentUiStateOrDefault().copy(
                annotationButtonEnabled = currentLocator != null,
            )
        }
    }

}
