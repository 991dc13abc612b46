/*
 * Makes app.epub.XmlEncryptionEntry usable under the app.encryption package as well.
 */
package app.encryption

typealias XmlEncryptionEntry = app.epub.XmlEncryptionEntry
