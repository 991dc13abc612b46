/*
 * Two exceptions with fixed messages, for license credentials set twice or not set at all.
 */
package exceptions

class LicenseAlreadySetException : Exception("License credentials have already been set.")

class LicenseNotSetException : Exception("License credentials have not been set.")
