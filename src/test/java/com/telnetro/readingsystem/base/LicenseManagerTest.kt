/*
 * Runs LicenseManager's credential rules in order on state that lasts for the whole process.
 * Before anything is set, toCredentials throws. A blank key, an upper-case key or a blank secret
 * is refused without storing anything. The first valid pair is kept, and a second set is refused
 * even with the same key, leaving the first secret in place.
 */
package com.telnetro.readingsystem.base

import exceptions.LicenseAlreadySetException
import exceptions.LicenseNotSetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Credentials checked (blank, key format, set once); toCredentials throws until set. */
class LicenseManagerTest {
    @Test
    fun checksAndKeepsCredentialsOnce() {
        val key = "123e4567-e89b-42d3-a456-426614174000"
        assertThrows(LicenseNotSetException::class.java) { LicenseManager.toCredentials() }
        for ((k, s) in listOf(" " to "s", key.uppercase() to "s", key to " ")) {
            assertThrows(IllegalArgumentException::class.java) { LicenseManager.setLicenseCredentials(k, s) }
        }
        assertThrows(LicenseNotSetException::class.java) { LicenseManager.toCredentials() }
        LicenseManager.setLicenseCredentials(key, "secret")
        assertThrows(LicenseAlreadySetException::class.java) { LicenseManager.setLicenseCredentials(key, "other") }
        assertEquals(key, LicenseManager.toCredentials().licenseApiKey)
        assertEquals("secret", LicenseManager.toCredentials().licenseApiSecret)
    }
}
