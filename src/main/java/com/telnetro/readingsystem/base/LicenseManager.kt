/*
 * Holds process-wide license state in a singleton. setLicenseCredentials validates the key and
 * secret and stores them once. toCredentials later hands them to the engine as
 * ReadingSystemEngineLicenseOptions, and throws LicenseNotSetException if they were never set. The
 * status flags and the zip-provider switch are plain getters over mutable fields.
 */
package com.telnetro.readingsystem.base

import app.engine.notification.ReadingSystemEngineLicenseOptions
import exceptions.LicenseAlreadySetException
import exceptions.LicenseNotSetException

object LicenseManager {
    private var apiKey: String? = null
    private var apiSecret: String? = null

    private var verified = false
    private var trusted = false
    /**
     * The whole key must match a lowercase hyphenated UUID with version digit 1 to 5 and variant
     * digit 8, 9, a or b, so an uppercase key is rejected.
     */
    private val uuidPattern = Regex(
        "[0-9a-f]{8}-[0-9a-f]{4}-[1-5][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}"
    )
    private var status: LicenseStatus = LicenseStatus.ERROR

    private var enabled = true

    /**
     * Picks the EPUB load path: the zip resource provider (the default) or the plain data source.
     */
    private var zipResourceProvider = true

    /**
     * Reading either property before setLicenseCredentials throws LicenseNotSetException.
     */
    private val getApiKey: String
        @Throws(LicenseNotSetException::class)
        get() = apiKey ?: throw LicenseNotSetException()

    private val getApiSecret: String
        @Throws(LicenseNotSetException::class)
        get() = apiSecret ?: throw LicenseNotSetException()

    fun isVerified(): Boolean = verified

    fun isTrusted(): Boolean = trusted

    fun isEnabled(): Boolean = enabled

    fun currentStatus(): LicenseStatus = status

    fun useZipResourceProvider(): Boolean = zipResourceProvider

    fun setUseZipResourceProvider(use: Boolean) {
        zipResourceProvider = use
    }

    fun setLicenseCredentials(licenseApiKey: String, licenseApiSecret: String) {
        // Argument checks run before the already-set check, so a second call with a malformed key
        // raises IllegalArgumentException rather than LicenseAlreadySetException.
        require(licenseApiKey.isNotBlank()) { "Api key cannot be blank." }
        require(uuidPattern.matches(licenseApiKey)) { "Invalid License API Key" }
        require(licenseApiSecret.isNotBlank()) { "Api secret cannot be blank." }
        // Credentials can only be set once.
        if (apiKey != null) {
            throw LicenseAlreadySetException()
        }
        apiKey = licenseApiKey
        apiSecret = licenseApiSecret
    }

    @Throws(LicenseNotSetException::class)
    fun toCredentials(): ReadingSystemEngineLicenseOptions {
        return ReadingSystemEngineLicenseOptions(getApiKey, getApiSecret)
    }
}
