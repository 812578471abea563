/*
 * Fetches a URL's body as a byte array for ApiRequest. It opens an HTTPS connection with
 * 1.5-second connect and read timeouts and sends a GET with an optional User-Agent. It logs only
 * retryable requests, checks the response and then drains the stream. The finally block closes the
 * stream and disconnects whether or not the request succeeded.
 */
package ai.jalbevan.passiosdk

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class UrlBytesFetcher(private val urlString: String, private val userAgent: String?) : ApiRequest<ByteArray>() {

    constructor(urlString: String) : this(urlString, null)
    override fun doRequest(): ByteArray {
        @Suppress("DEPRECATION")
        val url = URL(urlString)

        var connection = null as HttpsURLConnection?
        try {
            // as? yields null for a non-HTTPS URL, which reaches the elvis below and throws
            // IOException.
            connection = url.openConnection() as? HttpsURLConnection
            val responseBytes = connection?.let { conn ->
                conn.readTimeout = 1500
                conn.connectTimeout = 1500
                conn.requestMethod = "GET"
                conn.doInput = true
                userAgent?.let { conn.setRequestProperty("User-Agent", userAgent) }
                if (retryable) {
                    logRequest(conn)
                }
                conn.connect()
                if (retryable)
                    logResponse(conn)
                checkResponse(conn)
                // A null input stream also makes the whole expression null and ends in the same
                // IOException.
                conn.inputStream?.let { inputStream ->
                    val response = ByteArrayOutputStream()
                    val byteBuffer = ByteArray(1024)

                    var bytesRead = 0
                    // Reads in 1024-byte chunks until read returns -1, so a 2500-byte body arrives
                    // as 1024, 1024 and 452 bytes.
                    while (bytesRead != -1) {
                        bytesRead = inputStream.read(byteBuffer, 0, byteBuffer.size)
                        if (bytesRead == -1)
                            break
                        response.write(byteBuffer, 0, bytesRead)
                    }
                    return@let response.toByteArray()
                }
            } ?: throw IOException("Could not open http connection")
            return responseBytes
        } finally {
            // Close errors are swallowed so they do not replace an exception already in flight.
            try {
                connection?.inputStream?.close()
            } catch (e: IOException) {
            }
            connection?.disconnect()
        }
    }
}
