/*
 * Launches ReaderActivity on one book under Robolectric and prints the title, the action bar
 * subtitle and the latest toast, printing an empty error when no toast was shown. RunApplication
 * copies the licenseKey and licenseSecret system properties into the app's settings before
 * ReaderApplication starts, so the app reads them as saved credentials.
 */
package com.torberio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Starts the app on a book under Robolectric and prints what the screen shows:
 * mvn test -Dtest=Run [-Dbook=path] [-DlicenseKey=... -DlicenseSecret=...]
 * (not a test: surefire picks it only by name).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Run.RunApplication::class)
class Run {

    /** Puts -DlicenseKey and -DlicenseSecret into the app's license setting before it starts. */
    class RunApplication : ReaderApplication() {
        override fun onCreate() {
            // A missing property gives putString a null value, which removes any stored key
            // instead.
            getSharedPreferences(SETTINGS, MODE_PRIVATE).edit()
                .putString(LICENSE_API_KEY, System.getProperty("licenseKey"))
                .putString(LICENSE_API_SECRET, System.getProperty("licenseSecret"))
                .commit()
            super.onCreate()
        }
    }

    @Test
    fun run() {
        // Without -Dbook the sample EPUB is opened. The path is made absolute so the file URI is
        // complete.
        val book = File(System.getProperty("book") ?: "stubs/samples/sample.epub").absoluteFile
        val activity = Robolectric.buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(book)))
            .setup().get()
        // Idling the main looper lets the load finish before anything is printed.
        shadowOf(Looper.getMainLooper()).idle()
        println("title: ${activity.title}")
        println("page: ${activity.supportActionBar?.subtitle}")
        println("error: ${ShadowToast.getTextOfLatestToast() ?: ""}")
    }
}
