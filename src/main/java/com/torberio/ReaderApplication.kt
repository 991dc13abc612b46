package com.torberio

import android.app.Application
import com.telnetro.readingsystem.base.LicenseManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with [ReaderModule] and passes the license credentials of the "settings"
 * preferences to [LicenseManager] when both are set. None are shipped.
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
        if (!apiKey.isNullOrEmpty() && !apiSecret.isNullOrEmpty()) {
            LicenseManager.setLicenseCredentials(apiKey, apiSecret)
        }
    }

    companion object {
        const val SETTINGS = "settings"
        const val LICENSE_API_KEY = "license_api_key"
        const val LICENSE_API_SECRET = "license_api_secret"
    }
}
