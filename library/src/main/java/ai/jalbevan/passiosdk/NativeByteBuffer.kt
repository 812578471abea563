/*
 * Holds a direct buffer of fixed capacity in native byte order. `readStream` fills it from a
 * stream with one channel read, rewinds it and exposes its backing array as `outputBuffer`, which
 * must not be read before `readStream` runs.
 */
package ai.jalbevan.passiosdk

import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels

internal class NativeByteBuffer(capacity: Int) {
    val directBuffer: ByteBuffer
    lateinit var outputBuffer: ByteBuffer

    init {
        directBuffer = ByteBuffer.allocateDirect(capacity)
        directBuffer.order(ByteOrder.nativeOrder())
    }

    fun readStream(inputStream: InputStream) {
        Channels.newChannel(inputStream).read(directBuffer)
        directBuffer.rewind()
        outputBuffer = ByteBuffer.wrap(directBuffer.array())
    }
}
