package com.telnetro.readingsystem.base

import app.epub.XmlEncryptionEntry
import app.zip.model.ResourceMetadata

/**
 * An encryption method: decrypts the resources whose encryption.xml entry names its algorithm.
 */
interface EncryptionMethod {
    /**
     * The algorithm URI, as encryption.xml's EncryptionMethod gives it.
     */
    val name: String

    /**
     * Returns the decrypted bytes of the resource described by info and entry.
     */
    fun decrypt(data: ByteArray, info: ResourceMetadata, entry: XmlEncryptionEntry): ByteArray
}
