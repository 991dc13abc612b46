/*
 * Receives license state changes as separate callbacks for the started, pending, offline,
 * continued and blocked states, each handed a LicenseEngineEventData.
 */
package app.core.api.license

import com.telnetro.readingsystem.base.LicenseEngineEventData

/**
 * Told of each reading session's license events, one call per event type.
 */
interface LicenseListener {
    fun onLicenseReadingSessionStarted(licenseEngineEventData: LicenseEngineEventData)

    fun onLicenseReadingSessionPending(licenseEngineEventData: LicenseEngineEventData)

    fun onLicenseReadingSessionOffline(licenseEngineEventData: LicenseEngineEventData)

    fun onLicenseReadingSessionContinued(licenseEngineEventData: LicenseEngineEventData)

    fun onLicenseReadingSessionBlocked(licenseEngineEventData: LicenseEngineEventData)
}
