/*
 * These are the only two values ReaderActivity.formatOf can return.
 */
package com.torberio

/** The publication formats ReaderViewModel.openPublication opens. */
enum class PublicationFormat {
    EPUB,
    PDF
}
