/*
 * Exposes a ParcelFileDescriptor as a DataSource: readRange does positional reads on a FileChannel
 * opened over the descriptor, and size reports its stat size.
 */
package com.torberio

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.zip.DataSource

class ParcelFileReader(
    private val parcelFileDescriptor: ParcelFileDescriptor
) : DataSource,CoroutineScope {

    private val fileChannel = FileInputStream(parcelFileDescriptor.fileDescriptor).channel

    private val job = Job()

    // Reads (end - start) bytes beginning at the given file offset.
    override fun readRange(start: Long, end: Long): ByteArray {
        // end must not be below start, or allocate throws; for example, start 100 and end 164 give
        // a 64-byte buffer.
        val byteBuffer = ByteBuffer.allocate((end - start).toInt())
        // A positional read leaves the channel's own position unchanged.
        fileChannel.read(byteBuffer,start)
        return byteBuffer.array()
    }

    override val size: Long get() {
        return parcelFileDescriptor.statSize
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object
}
