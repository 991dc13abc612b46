/*
 * Wraps another provider so that resources named in encryption.xml come back decrypted while all
 * others pass through unchanged. The constructor indexes entries by path, dropping those outside
 * expectedPackageIndex, and indexes methods by name; openResource and getResourceInfo then consult
 * both maps for the requested path.
 */
package app.epub.decryption

import app.epub.XmlEncryptionEntry
import app.zip.ReadOptions
import app.zip.Resource
import app.zip.ResourceException
import app.zip.ResourceProvider
import app.zip.model.ResourceMetadata
import com.telnetro.readingsystem.base.EncryptionMethod
import common.Logger
import common.ResourceUri

/**
 * A ResourceProvider that decrypts the resources listed in encryption.xml with their matching encryption method.
 */
class DecryptingResourceProvider(
    xmlEncryptionEntries: List<XmlEncryptionEntry>,
    encryptionMethods: List<EncryptionMethod>,
    private val backingResourceProvider: ResourceProvider,
    private val expectedPackageIndex: Int,
) : ResourceProvider {
    /**
     * Entries whose path does not parse, or that belong to another package, are logged and
     * skipped; if two entries share a path, the later one replaces the earlier.
     */
    private val xmlEncryptionEntriesByPath: Map<String, XmlEncryptionEntry> = buildMap {
        for (encryptionEntry in xmlEncryptionEntries) {
            val resourceUri = ResourceUri.parse(encryptionEntry.resourcePath)
            if (resourceUri == null || resourceUri.packageIndex != expectedPackageIndex) {
                Logger.warn("The encryption.xml entry with URI '${encryptionEntry.uri}' refers to a resource outside the EPUB package.")
            } else {
                put(resourceUri.path, encryptionEntry)
            }
        }
    }

    private val encryptionMethodsByName = encryptionMethods.associateBy { it.name }

    /**
     * Listed entries lose their size and range support; a null listing from the backing provider
     * stays null.
     */
    override val resources = backingResourceProvider.resources?.map {
        if (it.path in xmlEncryptionEntriesByPath) {
            it.copy(supportsRangeRequests = false, size = null)
        } else {
            it
        }
    }

    override fun openResource(path: String, options: ReadOptions): Resource {
        val response = backingResourceProvider.openResource(path, options)

        val xmlEncryptionEntry = xmlEncryptionEntriesByPath[path] ?: return response

        // Range reads of an encrypted entry are refused because DecryptedResourceResponse only
        // decrypts the full content.
        if (options.range != null) throw ResourceException.RangeNotSupportedException()

        // An algorithm with no registered method raises an error rather than passing
        // still-encrypted bytes through.
        val encryptionMethod = encryptionMethodsByName[xmlEncryptionEntry.algorithm]
            ?: throw ResourceException.EncryptionMethodNotFoundException(xmlEncryptionEntry.algorithm)

        return DecryptedResourceResponse(
            backingResourceResponse = response,
            encryptionMethod = encryptionMethod,
            xmlEncryptionEntry = xmlEncryptionEntry
        )
    }

    @Throws(ResourceException.EncryptionMethodNotFoundException::class, ResourceException.NotFoundException::class)
    override fun getResourceInfo(path: String, options: ReadOptions): ResourceMetadata {
        val info = backingResourceProvider.getResourceInfo(path, options)

        val encryptionEntry = xmlEncryptionEntriesByPath[path] ?: return info

        // Fails with the same error that openResource raises when no method matches the entry's
        // algorithm.
        val encryptionMethod = encryptionMethodsByName[encryptionEntry.algorithm]
            ?: throw ResourceException.EncryptionMethodNotFoundException(encryptionEntry.algorithm)

        return info.copy(supportsRangeRequests = false, size = null)
    }
}
