/*
 * Holds read options; only the optional byte range is publicly readable.
 */
package app.zip

import app.zip.model.ByteRange

class ReadOptions(private val names: List<String>? = null, val range: ByteRange? = null)
