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
import com.telnetro.readingsystem.base.a1
import com.telnetro.readingsystem.base.b0_2
import com.telnetro.readingsystem.base.b1
import com.telnetro.readingsystem.base.c1
import com.telnetro.readingsystem.base.c3
import com.telnetro.readingsystem.base.d0_2
import com.telnetro.readingsystem.base.e0_2
import com.telnetro.readingsystem.base.e3
import com.telnetro.readingsystem.base.g0
import com.telnetro.readingsystem.base.g2
import com.telnetro.readingsystem.base.h0
import com.telnetro.readingsystem.base.h1
import com.telnetro.readingsystem.base.h2
import com.telnetro.readingsystem.base.i1
import com.telnetro.readingsystem.base.i2
import com.telnetro.readingsystem.base.i3
import com.telnetro.readingsystem.base.k3
import com.telnetro.readingsystem.base.l1
import com.telnetro.readingsystem.base.m2
import com.telnetro.readingsystem.base.m3
import com.telnetro.readingsystem.base.n0
import com.telnetro.readingsystem.base.n2
import com.telnetro.readingsystem.base.o1
import com.telnetro.readingsystem.base.p0
import com.telnetro.readingsystem.base.p1
import com.telnetro.readingsystem.base.p2
import com.telnetro.readingsystem.base.q0
import com.telnetro.readingsystem.base.q1
import com.telnetro.readingsystem.base.q2
import com.telnetro.readingsystem.base.r1
import com.telnetro.readingsystem.base.r_2
import com.telnetro.readingsystem.base.s1
import com.telnetro.readingsystem.base.s_2
import com.telnetro.readingsystem.base.u2
import com.telnetro.readingsystem.base.u_2
import com.telnetro.readingsystem.base.v_2
import com.telnetro.readingsystem.base.w0
import com.telnetro.readingsystem.base.w_2
import com.telnetro.readingsystem.base.x0
import com.telnetro.readingsystem.base.x1
import com.telnetro.readingsystem.base.y0
import com.telnetro.readingsystem.base.z0
import com.telnetro.readingsystem.base.z2
import com.telnetro.readingsystem.base.z_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.text.NumberFormat
import java.util.ArrayList

import app.zip.c
import p.b.c.d.i
import p.b.c.d.k_2
import p.b.c.d.m_2
import p.b.c.d.n_2
import p.b.c.d.p_2
import p.b.c.d.t_2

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
    private val coverBytes = p.e.a.a<ByteArray?>()
    private val errorMessage = p.e.a.a<String?>()

    fun getReaderState(): LiveData<l1?> {
        return readerStateLiveData
    }

    fun getUiState(): LiveData<ReaderViewState> {
        return uiState
    }

    fun getErrorMessages(): LiveData<String?> {
        return errorMessageLiveData
    }

    val readerController: o1
        get() = readingSystemEngine.d()

    private val readerStateLiveData = MutableLiveData<l1?>()
    private var publication: h1? = null
    private var decorationGroup: q1? = null
    private val decorations = ArrayList<p1>()
    private var mediaPlayer: u2? = null

    private val settingItems = ArrayList<i2>()
    private var currentLocator: p.b.a.d.a? = null
    private val navigationListener: m_2 = object : m_2 {
        override fun a(event: e0_2) {
            navigateTo()
        }

        override fun g(event: g0) {}
    }

    /**
     * The toolbar and both sheets are shown or hidden together; hiding also collapses both sheet
     * behaviors. handleReaderEvent runs after the toggle on every click.
     */
    private val toolbarClickListener: k_2 = object : k_2 {
        override fun a(event: b0_2) {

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
    lateinit var readingSystemEngine: h2
    /**
     * Property initializers run top to bottom, so these rely on coverBytes and errorMessage being
     * declared above.
     */
    private val coverBytesLiveData: LiveData<ByteArray?> = coverBytes
    private val errorMessageLiveData: LiveData<String?> = errorMessage

    private fun observePublication() {
        publication?.a({ newState: l1 ->
            readerStateLiveData.value = newState
        }) { e: p.b.c.b.a -> errorMessage.setValue(e.message) }
    }

    /**
     * Runs only when a predicate is set and returns true; with none set, navigation never happens.
     */
    private fun navigateTo(target: w_2 = w_2(true, true, false)) {
        if (canNavigate?.invoke() == true) {
            readerController.z(
                target, { Log.i("", "focusOnReadingPosition succeeded") }) {
                Log.i("", "focusOnReadingPosition failed")
            }
        }
    }

    fun goToLocator(locatorData: p.b.a.d.a) {
        readerController.b(locatorData, {})
    }

    /**
     * Does nothing until a page timeline has arrived, and lookup failures are ignored.
     */
    fun goToPage(pageIndex: Int) {
        pageTimeline?.a(pageIndex, { locator: p.b.a.d.a ->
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
    fun openPublication(dataSource: c, format: PublicationFormat?, locator: p.b.a.d.a?) {
        if (format != null) {
            val g1 = g2("somePubToken", "someUserToken")
            when (format) {
                PublicationFormat.EPUB -> openEpub(g1, dataSource, locator)
                PublicationFormat.PDF -> openPdf(g1, dataSource)
                else -> {}
            }
        }
    }

    private fun openEpub(g1: g2, dataSource: c, a2: p.b.a.d.a?) {
        val h3: h2 = readingSystemEngine
        val userSettings = p.b.c.c.a.u_2(
            sharedOptions = i1(
                false, "",
                ""
            ), isDefault = true
        )
        val readerSource = r_2(
            dataSource, g1, userSettings,
            emptyList()
        )
        h3.loadEpub(readerSource, { r: s_2 ->
            onPublicationOpened(r, a2)
        }) { e: p.b.c.b.a -> showError(e) }
    }

    private fun openPdf(g1: g2, dataSource: c) {
        val h3: h2 = readingSystemEngine
        val userSettings = p.b.c.c.b.b(
            sharedOptions = i1(
                false, "",
                ""
            ), isDefault = true
        )
        val renderConfiguration = p.b.a.e.c.c(128000)
        val readerSource: p0 = p0(dataSource, g1, userSettings, renderConfiguration)
        h3.loadPdf(readerSource, { r: q0 ->
            onPublicationOpened(
                r, null
            )
        }) { e: p.b.c.b.a -> showError(e) }
    }

    private fun onPublicationOpened(r: h1, a2: p.b.a.d.a?) {
        initSettings(r)
        readerController.A(r.b())
        val isEpub = r is s_2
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
        // guarantees the cast to s_2 holds.
        if (isEpub && r.f().contains(q2.EPUB_MEDIA_OVERLAY)) {
            (r as s_2).a(r.b(), { syncMediaTimeline: i3 ->

                this.mediaPlayer = readingSystemEngine.createPlayer(syncMediaTimeline)
                mediaPlayer?.let {
                    readerController.r(it)

                    // copy keeps every other field of the view state; if the value is null the
                    // update is dropped.
                    val _uiState = uiState.value
                    uiState.value = _uiState?.copy(
                        hasSyncMedia = true,
                    )

                    it.f(object : t_2 {
                        override fun a(state: z2) = Unit
                        override fun b() {
                            Log.d("", "playbackListener: media paused ")

                            val _uiStateA2 = uiState.value
                            uiState.value = _uiStateA2?.copy(
                                isPlayingMedia = false,
                            )
                        }

                        override fun c(timelinePositionData: k3, i: Int) = Unit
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
                        override fun g(event: n2) = Unit

                        override fun h(event: c3) = Unit

                        override fun i(event: p2) {
                            event.e()?.let { errorMessage.setValue(it) }
                        }

                        override fun j(event: n2) = Unit
                        override fun k(event: m3) = Unit
                        override fun l(event: e3) = Unit
                    })
                    it.d()
                }
            }, {
                Log.e("", it.toString())
            })
        }
    }

    private val locatorListener: p_2 = object : p_2 {
        // Null locators are ignored; each non-null one is saved and the navigation items are
        // reloaded for it.
        override fun b(a2: p.b.a.d.a?) {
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
    private val licenseListener: i = object : i {
        override fun onLicenseReadingSessionStarted(licenseEvent: z_2) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionPending(licenseEvent: z_2) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionOffline(licenseEvent: z_2) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionContinued(licenseEvent: z_2) {
            licenseEvent.message?.let { errorMessage.setValue(it) }
        }

        override fun onLicenseReadingSessionBlocked(licenseEvent: z_2) {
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
                    decoration.c(s1(cssProperties = mapOf("background-color" to "#e398cc")))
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

    private val timelineListener: n_2 = object : n_2 {
        override fun a(timeline: h0) {
            pageTimeline = timeline
            updatePageNumber()
        }

        override fun b(timeline: h0) {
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
                currentPageLabel = if (pageTimeline.c() == n0.ESTIMATED_PAGES) {
                    NumberFormat.getPercentInstance().format(pageIndex.toDouble() / nbTotalPages)
                } else {
                    "$pageIndex / $nbTotalPages"
                },
                currentPageNumber = pageNumber,
                numberOfPages = nbTotalPages
        )
    }

    /** Loads the bytes of a tapped image into [coverBytes]. */
    private fun handleReaderEvent(event: b0_2) {
        val html5Image = event.c()
        if (html5Image != null
                && html5Image.a() == p.b.a.c.k.d.IMAGE) {
            val srcValue = html5Image.b()
            if (srcValue != null)
            publication?.c(srcValue, { data: ByteArray -> coverBytes.setValue(data) }
            ) { e: p.b.c.b.a -> showError(e) }
        }
    }

    private var pageTimeline: h0? = null

    private fun showError(e: p.b.c.b.a) {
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

    private fun createColorScheme(): c1 {
        return c1(
            "#d48872",
            "#424242",
            "#303030",
            "#ffffff",
            "#ffffffb3"
        )
    }

    private fun getSettings(): x1 {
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
    fun setFontStyle(fontStyle: b1?) {
        val decorationStyleOverride = fontStyle?.let {
            z0(
                w0(defaultFontStyle = it.c()),
                emptyList<x0>(),
                emptyList<y0>()
            )
        }

        readerController.p(
            getSettings().b(
                c = getThemeSettings().b(decorationStyleOverride = decorationStyleOverride)
            )
        )
    }

    private fun getThemeSettings(): a1 {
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
                        c = p.b.a.a.j(
                                p.b.a.a.d(padding, p.b.a.a.e.PERCENT),
                                getThemeSettings().c()?.d() ?: p.b.a.a.d(6.0, p.b.a.a.e.PERCENT),
                                p.b.a.a.d(padding, p.b.a.a.e.PERCENT),
                                getThemeSettings().c()?.a() ?: p.b.a.a.d(6.0, p.b.a.a.e.PERCENT)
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
                        c = p.b.a.a.j(
                                getThemeSettings().c()?.b() ?: p.b.a.a.d(6.0, p.b.a.a.e.PERCENT),
                                p.b.a.a.d(scale, p.b.a.a.e.PERCENT),
                                getThemeSettings().c()?.c() ?: p.b.a.a.d(6.0, p.b.a.a.e.PERCENT),
                                p.b.a.a.d(scale, p.b.a.a.e.PERCENT)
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

    private fun getSearchEngine(): p.b.c.f.a {
        return readingSystemEngine.b()
    }

    /**
     * This group gets the same blend mode and background styles as the one built in
     * configureReader.
     */
    fun search(query: String): p.b.c.f.d {
        clearAllDecorations()
        val decorations = readingSystemEngine.d().P()
        decorations.e(r1(
                cssProperties = mapOf(
                        "mix-blend-mode" to "multiply"
                )
        ))
        decorations.c(s1(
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
    fun loadNavigationItems(locator: p.b.a.d.a) {
        val contentPositions = publication?.h(locator) ?: return
        contentPositions.a(u_2(listOf(d0_2.TOC, d0_2.CUSTOM), true), { result: v_2 ->
            uiState.value = currentUiStateOrDefault().copy(
                selectedNavigationItems = result.a().map { it.a() }
            )
        }) { e: p.b.c.b.a -> errorMessage.setValue(e.message) }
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
    private fun initSettings(publication: h1) {
        val isReflowable = publication.d().c() == p.b.a.e.a.c.REFLOWABLE

        addSettingItem(
            i2.e(
                p.b.c.e.e(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            i2.a(
                p.b.c.e.a(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            i2.d(
                p.b.c.e.d(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            i2.c(
                p.b.c.e.c(showAdvancedSettings = isReflowable)
            )
        )
        addSettingItem(
            i2.b(
                p.b.c.e.b(showAdvancedSettings = isReflowable)
            )
        )
    }

    private fun addSettingItem(item: i2) {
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
        decorationGroup!!.e(r1(
            cssProperties = mapOf("mix-blend-mode" to "multiply")))
        decorationGroup!!.c(s1(
            cssProperties = mapOf("background-color" to "lightblue")))
        readerController.G(toolbarClickListener)
        readerController.m(locatorListener)
        readerController.l(navigationListener)
    }

    private val searchListener: p.b.c.d.s_2 = object : p.b.c.d.s_2 {

        // currentLocator is cleared when d() is null or blank, and the annotation button is
        // enabled only while a locator is held.
        override fun a(eventData: m2) {
            currentLocator = if (eventData.d().isNullOrBlank()) null else eventData.c()

            uiState.value = currentUiStateOrDefault().copy(
                annotationButtonEnabled = currentLocator != null,
            )
        }
    }

}
