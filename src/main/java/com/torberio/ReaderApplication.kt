/*
 * Sets up the process once: Koin starts first, so anything resolving ReaderViewModel later finds
 * the module. Only then are the stored credentials read and handed on.
 */
package com.torberio

import android.app.Application
import android.util.Log
import com.telnetro.readingsystem.base.LicenseManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with [ReaderModule] and passes the license credentials of the "settings"
 * preferences to [LicenseManager] when both are set. None are shipped. A key that LicenseManager
 * refuses is logged, and the app starts without credentials.
 */
open class ReaderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@ReaderApplication)
            modules(ReaderModule.readerModule)
        }
        val settings = getSharedPreferences(SETTINGS, MODE_PRIVATE)
        val apiKey = settings.getString(LICENSE_API_KEY, null)
        val apiSecret = settings.getString(LICENSE_API_SECRET, null)
        // A key stored without its secret, or a secret without its key, is skipped without any
        // log.
        if (apiKey != null && apiSecret != null) {
            try {
                LicenseManager.setLicenseCredentials(apiKey, apiSecret)
            } catch (e: IllegalArgumentException) {
                Log.e("ReaderApplication", "License credentials refused: ${e.message}")
            }
        }
    }

    companion object {
        /**
         * Preference file and key names. Changing them loses values already stored under the old
         * names.
         */
        const val SETTINGS = "settings"
        const val LICENSE_API_KEY = "license_api_key"
        const val LICENSE_API_SECRET = "license_api_secret"
    }
}
