/*
 * Nests the metadata path as source, package document, metadata and title, where every level may
 * be null.
 */
package app.core.publication.document.epub

import app.document.node.LocalizableString

/**
 * A loaded EPUB's package document, as far as its metadata goes.
 */
class PublicationMetadataSource(val packageDocument: PackageDocument?)

class PackageDocument(val metadata: PackageMetadata?)

class PackageMetadata(val title: LocalizableString?)
