/*
 * Sends an HTTPS POST with a JSON content type and returns the response body as a string. It uses
 * the logging flag and the logRequest, logResponse, checkResponse and readStream helpers it
 * inherits, and always releases the connection afterwards.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

/**
 * Http POST request that returns the response body as a string.
 */
internal class JsonPostRequest(private val urlString: String) : ApiRequest<String?>() {
    @Throws(IOException::class)
    override fun execute(): String? {
        val url = URL(urlString)
        var conn: HttpsURLConnection? = null
        try {
            // A non-HTTPS URL yields a different connection type, so the safe cast gives null and
            // an IOException is thrown.
            conn = url.openConnection() as? HttpsURLConnection
                ?: throw IOException("Could not open http connection")
            // Both timeouts are in milliseconds, so a slow server fails after 3 seconds.
            conn.readTimeout = 3000
            conn.connectTimeout = 3000
            conn.requestMethod = "POST"

            conn.doOutput = true
            conn.doInput = true
            conn.setRequestProperty("Content-Type", "application/json")

            if (loggingEnabled) {
                logRequest(conn)
            }

            conn.connect()

            if (loggingEnabled) {
                logResponse(conn)
            }

            checkResponse(conn)

            return readStream(conn.inputStream) ?: throw IOException("Could not open http connection")
        } finally {
            // A failure while closing is ignored, so disconnect still runs and the result or the
            // original exception is not replaced.
            try { conn?.inputStream?.close() } catch (e: IOException) { }
            conn?.disconnect()
        }
    }
}
