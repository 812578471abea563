/*
 * Reads bytes from a stream into a direct buffer of outputLen bytes in native byte order;
 * readStream must run before outputBuffer is used, because outputBuffer is lateinit.
 */
package ai.jalbevan.passiosdk

import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels

class NativeBufferReader(outputLen: Int) {

    val buffer: ByteBuffer = ByteBuffer.allocateDirect(outputLen).order(ByteOrder.nativeOrder())
    lateinit var outputBuffer: ByteBuffer

    fun readStream(
            inputStream: InputStream) {

        val rbc = Channels.newChannel(inputStream)
        rbc.read(buffer)
        buffer.rewind()

        outputBuffer = ByteBuffer.wrap(buffer.array())
    }
}
