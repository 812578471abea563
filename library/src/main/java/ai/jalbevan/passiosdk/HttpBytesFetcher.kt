/*
 * Downloads the whole body of a URL as bytes, as an ApiRequest. doRequest opens the connection and
 * sets short timeouts and an optional User-Agent. It logs the request and response only when
 * retryable is set and lets checkResponse judge the status before it reads the stream in 1 KB
 * chunks. The finally block closes the stream and disconnects whether reading succeeded or threw.
 */
package ai.jalbevan.passiosdk

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

class HttpBytesFetcher(private val urlString: String, private val userAgent: String? = null) :
    ApiRequest<ByteArray>() {

    override fun doRequest(): ByteArray {
        val u = URL(urlString)
        var urlConnection: HttpsURLConnection? = null
        try {
            // A connection that isn't HTTPS casts to null, so no bytes are read and the
            // IOException below is thrown.
            urlConnection = u.openConnection() as? HttpsURLConnection
            var byteArrayRes: ByteArray? = null
            if (urlConnection != null) {
                // Each timeout is 1500 ms.
                urlConnection.readTimeout = 1500
                urlConnection.connectTimeout = 1500
                urlConnection.requestMethod = "GET"
                urlConnection.doInput = true
                userAgent.let {
                    if (it != null) {
                        urlConnection.setRequestProperty("User-Agent", it)
                    }
                }
                if (retryable) {
                    logRequest(urlConnection)
                }
                urlConnection.connect()
                if (retryable) {
                    logResponse(urlConnection)
                }
                checkResponse(urlConnection)
                urlConnection.inputStream?.let {
                    val byteBuffer = ByteArrayOutputStream()
                    val bufferSize = 1024
                    val buffer = ByteArray(bufferSize)
                    var len: Int
                    // read returns -1 at end of stream. Each pass appends only len bytes, so a
                    // short final read copies no stale buffer data.
                    while (it.read(buffer, 0, bufferSize).also { len = it } != -1) {
                        byteBuffer.write(buffer, 0, len)
                    }
                    byteArrayRes = byteBuffer.toByteArray()
                }
            }
            return byteArrayRes ?: throw IOException("Could not open http connection")
        } finally {
            try { urlConnection?.inputStream?.close() } catch (ignored: IOException) { }
            urlConnection?.disconnect()
        }
    }
}
