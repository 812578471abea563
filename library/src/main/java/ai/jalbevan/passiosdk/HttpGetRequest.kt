/*
 * Performs an HTTPS GET with the given headers and returns the whole response body as bytes. It
 * throws IOException when no body could be obtained. It sets up the connection and logs the
 * request and response around connect when logging is on. It then lets checkResponse inspect the
 * status before the input stream is copied into memory.
 */
package ai.jalbevan.passiosdk

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class HttpGetRequest(urlString: String, headers: Map<String, String>) : HttpRequest(urlString, headers) {

    override fun execute(): ByteArray? {
        val url = URL(url)
        var outputData: ByteArray?
        var urlConnection: HttpsURLConnection? = null
        try {
            // A URL that is not HTTPS makes this safe cast yield null, which leads to the
            // IOException below rather than a ClassCastException.
            urlConnection = url.openConnection() as? HttpsURLConnection
            if (urlConnection != null) {
                // Both timeouts are 1.5 seconds, so a slow server fails fast with a timeout
                // exception instead of blocking the caller.
                urlConnection.readTimeout = 1500 /*milliseconds*/
                urlConnection.connectTimeout = 1500 /* milliseconds */
                urlConnection.requestMethod = "GET"
                urlConnection.doInput = true
                for (entry in headers.entries) {
                    urlConnection.setRequestProperty(entry.key, entry.value)
                }

                if (logging)
                    logRequest(urlConnection)

                // Starts the query
                urlConnection.connect()

                if (logging)
                    logResponse(urlConnection)

                checkResponse(urlConnection)

                val stream = urlConnection.inputStream

                outputData = if (stream != null) {
                    val outputStream = ByteArrayOutputStream()

                    var length: Int
                    val buffer = ByteArray(1024)

                    while (true) {
                        // Reads up to 1024 bytes at a time, and -1 marks the end of the stream.
                        // Each chunk is written by its actual length, so a short final read of 300
                        // bytes appends only 300.
                        length = stream.read(buffer, 0, buffer.size)
                        if (length == -1) break
                        outputStream.write(buffer, 0, length)
                    }

                    outputStream.toByteArray()
                } else null
            } else {
                outputData = null
            }
            if (outputData == null)
                throw IOException("Could not open http connection")

            return outputData
        } finally {
            // Runs on success and on exception, so the stream is closed and the connection dropped
            // either way. Cleanup failures are swallowed: after an error answer inputStream throws,
            // which would replace the status exception of checkResponse. disconnect runs regardless.
            try {
                urlConnection?.inputStream?.close()
            } catch (_: Exception) { }
            urlConnection?.disconnect()
        }
    }
}
