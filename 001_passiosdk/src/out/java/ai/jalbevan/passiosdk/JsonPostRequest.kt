/*
 * Sends an HTTPS POST with a JSON content type and returns the response body as produced by
 * readStream. Opening, logging, checking and closing the connection all happen within one execute
 * call.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class JsonPostRequest(
    url: String
) : HttpRequestBase(url, mapOf("Content-Type" to "application/json")) {

    override fun execute(): Any {
        val urlObj = URL(url)
        var connection: HttpsURLConnection? = null
        var responseStream: InputStream? = null

        return try {
            // For a non-HTTPS connection, the as? cast yields null. Every later step is then
            // skipped, and the IOException below is thrown.
            connection = (urlObj.openConnection() as? HttpsURLConnection)
                ?.apply {
                    // Both reading and connecting time out after three seconds.
                    readTimeout = 3_000
                    connectTimeout = 3_000
                    requestMethod = "POST"
                    headers.forEach { (key, value) ->
                        setRequestProperty(key, value)
                    }
                    doOutput = true
                    doInput = true
                }

            if (logEnabled) {
                connection?.logRequest()
            }

            connection?.connect()

            if (logEnabled) {
                connection?.logResponse()
            }

            connection?.checkResponse()

            // A missing connection or an unreadable body both end up here
            connection?.let { conn ->
                val inputStream: InputStream = conn.inputStream
                responseStream = inputStream
                inputStream.readStream()
            } ?: throw IOException("Could not open http connection")

        } finally {
            // The finally block closes the stream and disconnects, both after success and after
            // any thrown exception.
            responseStream?.close()
            connection?.disconnect()
        }
    }
}
