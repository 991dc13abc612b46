/*
 * Starts ReaderActivity under Robolectric on sample books through ACTION_VIEW intents and drives
 * ReaderViewModel. Results are read from activity.view, the view model's LiveData and the
 * activity's widgets. start builds the activity and drains the main looper, and act runs a
 * view-model call and drains the looper again, so every assertion sees the work the app has
 * posted. Koin is stopped after each test. License credentials live in LicenseManager for the
 * whole process, so the init block tolerates a second set and one test clears them by reflection.
 */
package com.torberio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telnetro.readingsystem.base.LicenseManager
import androidx.lifecycle.MutableLiveData
import com.telnetro.readingsystem.base.FontStyle
import com.torberio.preferences.PreferencesManager
import exceptions.LicenseNotSetException
import java.io.File
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.select
import standin.tap
import standin.tapImage
import standin.view

/** The reader's uses through ReaderActivity and ReaderViewModel on the sample books, then the error paths. */
@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {
    private val epub = File("stubs/samples/sample.epub").absoluteFile
    private val pdf = File("stubs/samples/sample.pdf").absoluteFile

    /**
     * runCatching absorbs the refusal when an earlier instance in the same process has already set
     * the credentials; JUnit creates a new instance for every test method.
     */
    init {
        // A format-valid test credential; the license server's stand-in refuses it anyway.
        runCatching { LicenseManager.setLicenseCredentials("00000000-0000-4000-8000-000000000000", "test") }
    }

    /**
     * Stops the global Koin context after each test so none is left running when the next activity
     * starts.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Runs every task queued on the main looper, including tasks posted while it runs, so LiveData
     * updates land before the test reads them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * With type null the file's own extension decides the format. setup drives the activity
     * through creation to the resumed state, and then the looper is idled.
     */
    private fun start(book: File, type: String? = null): ReaderActivity {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book), type)
        return Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get().also { idle() }
    }

    private val ReaderActivity.view get() = standIn.view
    /**
     * ui fails on the !! if no UI state has been posted yet. error is null while no message has
     * been posted.
     */
    private val ReaderActivity.ui get() = viewModel.getUiState().value!!
    private val ReaderActivity.error get() = viewModel.getErrorMessages().value

    /**
     * Calls the action with the view model as receiver, then idles the looper and returns the
     * action's result.
     */
    private fun ReaderActivity.act(action: ReaderViewModel.() -> Unit) = viewModel.action().also { idle() }

    @Test
    fun startOpensTheEpubOfTheIntent() {
        // The title is the file name, and the view reports 5 renderers and the two spine
        // documents.
        val activity = start(epub)
        assertEquals("sample.epub", activity.title)
        assertEquals(5, activity.view.renderers.size)
        assertEquals(listOf("OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml"), activity.view.documents.map { it.path })
        assertNotNull(activity.viewModel.getReaderState().value)
    }

    /** Writes a key of the wrong form into the app's settings before it starts. */
    class MalformedKeyApplication : ReaderApplication() {
        override fun onCreate() {
            // The preferences are written before super.onCreate, so the app's own startup reads
            // the malformed key.
            getSharedPreferences(SETTINGS, MODE_PRIVATE).edit()
                .putString(LICENSE_API_KEY, "abc").putString(LICENSE_API_SECRET, "def").commit()
            super.onCreate()
        }
    }

    @Test
    @Config(application = MalformedKeyApplication::class)
    fun startWithAMalformedKeyShowsTheLicenseError() {
        // The app logs its refusal under its own tag when it reads the key at startup.
        assertTrue(ShadowLog.getLogsForTag("ReaderApplication").any { "Invalid License API Key" in it.msg })
        // The refused key leaves the app without credentials; clear those this class's init set.
        for (name in listOf("apiKey", "apiSecret")) {
            // The fields are static, so set is called with a null receiver. Without clearing them,
            // the credentials from init would still be in force.
            LicenseManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // With no credentials the load fails, and LicenseNotSetException's message becomes the
        // error.
        assertEquals(LicenseNotSetException().message, start(epub).error)
    }

    @Test
    fun openEpubRestoresThePassedLocator() {
        val activity = start(epub)
        // The locator for page index 3 comes from the first open. Reopening the book through a
        // file descriptor with that locator moves the view to index 3.
        val locator = activity.view.pages[3].locator
        val reader = ParcelFileReader(ParcelFileDescriptor.open(epub, ParcelFileDescriptor.MODE_READ_ONLY))
        activity.act { openPublication(reader, PublicationFormat.EPUB, locator) }
        assertEquals(3, activity.view.position)
    }

    @Test
    fun pdfReopensAtItsSavedLocatorElseAtStart() {
        // The first open of the PDF starts at 0. After goToPage(2), the saved locator makes a new
        // activity open at 2.
        val first = start(pdf)
        assertEquals(0, first.view.position)
        assertEquals(3, first.view.pages.size)
        first.act { goToPage(2) }
        assertEquals(2, start(pdf).view.position)
        // A file without an extension opens by the intent's type.
        val copy = File.createTempFile("book", "").apply { writeBytes(pdf.readBytes()) }
        // The extensionless copy holds the same bytes, and it also reopens at 2.
        assertEquals(2, start(copy, "application/pdf").view.position)
    }

    @Test
    fun navigationMovesTheReadingPosition() {
        val activity = start(epub)
        // From 2, nextPage gives 3 and previousPage returns to 2; goToLocator then jumps straight
        // to index 4.
        activity.act { goToPage(2) }
        activity.act { nextPage() }
        assertEquals(3, activity.view.position)
        activity.act { previousPage() }
        assertEquals(2, activity.view.position)
        activity.act { goToLocator(activity.view.pages[4].locator) }
        assertEquals(4, activity.view.position)
    }

    @Test
    fun pageTimelineFillsUiState() {
        val activity = start(epub)
        activity.act { goToPage(1) }
        // At index 1 the label reads "1 / 5" while currentPageNumber is 2 and numberOfPages is 5.
        // The action bar subtitle shows the same label.
        assertEquals(listOf<Any>("1 / 5", 2, 5), activity.ui.run { listOf(currentPageLabel, currentPageNumber, numberOfPages) })
        assertEquals("1 / 5", activity.supportActionBar!!.subtitle)
        activity.act { applySetting(2) } // horizontal scroll: estimated pages
        // With estimated pages the label becomes a percentage, 20% here for index 1 of 5.
        assertEquals("20%", activity.ui.currentPageLabel)
    }

    @Test
    fun readingPositionIsSavedWithItsNavigationItems() {
        val activity = start(epub)
        activity.act { goToPage(3) }
        // The locator is saved under its publication identifier in the PreferencesManager held by
        // Koin, and reading it back gives the same locator. Navigation item 1 is marked selected
        // for that position.
        val saved = GlobalContext.get().get<PreferencesManager>().getSavedLocator(activity.view.pages[3].locator.publicationIdentifier)
        assertEquals(activity.view.pages[3].locator, saved)
        assertTrue(activity.ui.selectedNavigationItems.contains(1))
    }

    @Test
    fun selectionTogglesAHighlight() {
        val activity = start(epub)
        // The first layer is taken before any highlight exists, and the test then watches its
        // annotations.
        val layer = activity.view.layers.values.first()
        // A selection enables the annotation button. toggleHighlight stores that selection as the
        // layer's only annotation and disables the button, and toggling the same selection again
        // removes the annotation.
        activity.standIn.select("harbour")
        idle()
        assertTrue(activity.ui.annotationButtonEnabled)
        val selection = activity.view.selection
        activity.act { toggleHighlight() }
        assertEquals(listOf(selection), layer.viewAnnotations.values.toList())
        assertFalse(activity.ui.annotationButtonEnabled)
        activity.standIn.select("harbour")
        activity.act { toggleHighlight() }
        assertTrue(layer.viewAnnotations.isEmpty())
    }

    @Test
    fun searchFindsAndHighlightsTheHits() {
        val activity = start(epub)
        var contexts = emptyList<String>()
        // takeRemaining delivers the results through its first callback. Both hits contain
        // "garden" and are drawn as two highlights in one layer, which clearAllDecorations then
        // removes.
        activity.act { search("garden").takeRemaining({ results -> contexts = results.map { it.context } }, {}) }
        assertEquals(2, contexts.size)
        assertTrue(contexts.all { it.contains("garden", ignoreCase = true) })
        assertEquals(2, activity.view.layers.values.single().searchHighlights.size)
        activity.act { clearAllDecorations() }
        assertTrue(activity.view.layers.isEmpty())
    }

    @Test
    fun optionsAndRenderersChange() {
        val activity = start(epub)
        // The padding shows up as the left and right margins and the margin scale as the top and
        // bottom, giving 10, 8, 10, 8, next to font scale 2.0 and letter spacing 0.5. The
        // colorScheme and decorationStyleOverride are checked for presence only.
        activity.act {
            setNightMode(true)
            setFontStyle(FontStyle("serif"))
            setFontScale(2.0)
            setPadding(10.0)
            setMarginScale(8.0)
            setLetterSpacing(0.5)
        }
        val style = activity.view.options.getPublicationStyle()
        assertNotNull(style.colorScheme)
        assertNotNull(style.decorationStyleOverride)
        val margins = style.getMargins()!!
        assertEquals(listOf(10.0, 8.0, 10.0, 8.0, 2.0, 0.5), listOf(
            margins.left.value, margins.top.value, margins.right.value, margins.bottom.value, style.fontScale, style.letterSpacing
        ))
        // Setting index 4 makes the double-page renderer the active one.
        activity.act { applySetting(4) }
        assertEquals("DOUBLE_PAGE", activity.view.renderers[activity.view.activeRendererId])
    }

    @Test
    fun mediaOverlayDrivesThePlayer() {
        val activity = start(epub)
        // The sample book has a media overlay that is already playing after the open. The toggle
        // flips playback, stopMedia stops it and startMedia starts it again.
        assertTrue(activity.ui.hasSyncMedia)
        assertTrue(activity.ui.isPlayingMedia)
        activity.act { toggleMediaPlayback() }
        assertFalse(activity.ui.isPlayingMedia)
        activity.act { toggleMediaPlayback() }
        assertTrue(activity.ui.isPlayingMedia)
        activity.act { stopMedia() }
        assertFalse(activity.ui.isPlayingMedia)
        activity.act { startMedia() }
        assertTrue(activity.ui.isPlayingMedia)
    }

    @Test
    fun playerErrorBecomesAnErrorMessage() {
        // The copy leaves out every .wav entry, so the overlay's audio cannot be read. The
        // player's error, naming the missing file, is posted as the error message and playback
        // stays off.
        val book = File.createTempFile("noaudio", ".epub")
        ZipFile(epub).use { zip ->
            ZipOutputStream(book.outputStream()).use { out ->
                zip.entries().asSequence().filter { !it.name.endsWith(".wav") }.forEach {
                    out.putNextEntry(java.util.zip.ZipEntry(it.name))
                    out.write(zip.getInputStream(it).readBytes())
                }
            }
        }
        val activity = start(book)
        assertTrue(activity.error!!.contains("OEBPS/audio/chapter1.wav"))
        assertFalse(activity.ui.isPlayingMedia)
    }

    @Test
    fun tapsToggleTheBarsAndLoadImages() {
        val activity = start(epub)
        val bar = activity.findViewById<View>(R.id.appBarLayout)!!
        val sheet = activity.findViewById<View>(R.id.bottomSheet)!!
        // The first tap shows the app bar. With the sheet expanded, a second tap hides both bars
        // and collapses the sheet.
        activity.standIn.tap()
        idle()
        assertEquals(View.VISIBLE, bar.visibility)
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        activity.standIn.tap()
        idle()
        assertEquals(listOf(View.GONE, View.GONE), listOf(bar.visibility, sheet.visibility))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).state)

        // An image tap loads that image into the view model's private coverBytes LiveData, which
        // is read here by reflection and compared with the image stored in the book.
        activity.standIn.tapImage()
        idle()
        val coverBytes = ReaderViewModel::class.java.getDeclaredField("coverBytes").apply { isAccessible = true }
        val bytes = (coverBytes.get(activity.viewModel) as MutableLiveData<*>).value as ByteArray
        assertTrue(ZipFile(epub).use { it.getInputStream(it.getEntry("OEBPS/images/square.png")).readBytes() }.contentEquals(bytes))
        // An image that can't be read becomes an error message.
        activity.view.tap(activity.standIn, "OEBPS/images/missing.png")
        idle()
        // A tap on a path the book does not contain posts the not-found message.
        assertEquals("Resource was not found", activity.error)
    }

    @Test
    fun navigationFocusesTheReadingPositionOnlyWhileAllowed() {
        val activity = start(epub)
        activity.act { goToPage(1) }
        // Each navigation focuses the view on the reading position. Once setCanNavigate returns
        // false, nextPage leaves the focus count unchanged.
        val focused = activity.view.focusCount
        assertTrue(focused > 0)
        activity.act { setCanNavigate { false } }
        activity.act { nextPage() }
        assertEquals(focused, activity.view.focusCount)
    }

    @Test
    fun licenseEventReachesTheErrorMessages() {
        // The license server refuses the test credential, and its message reaches the error
        // LiveData, for a PDF as well.
        val activity = start(pdf)
        assertEquals("The license server refused the reading session.", activity.error)
    }

    @Test
    fun fileThatIsNoBookGivesAnErrorMessage() {
        // A plain-text file with an .epub name fails to load. An error is posted, no reader state
        // is set and no documents reach the view.
        val book = File.createTempFile("nobook", ".epub").apply { writeText("not a book") }
        val activity = start(book)
        assertNotNull(activity.error)
        assertNull(activity.viewModel.getReaderState().value)
        assertTrue(activity.view.documents.isEmpty())
    }

    @Test
    fun applySettingPastTheListDoesNothing() {
        // The view has 5 renderers, so index 5 lies past the list and the active renderer stays.
        val activity = start(epub)
        val active = activity.view.activeRendererId
        activity.act { applySetting(5) }
        assertEquals(active, activity.view.activeRendererId)
    }
}
