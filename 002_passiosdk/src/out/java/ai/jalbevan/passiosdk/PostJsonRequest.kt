/*
 * Sends a JSON payload by HTTPS POST with a given Authorization header and returns true once
 * checkResponse accepts the reply. The response body is never read. Errors from opening the
 * connection, writing or checking come out as exceptions rather than as a false result.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.io.OutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class PostJsonRequest(private val urlString: String, private val authorization: String, private val payloadJson: String) : ApiRequest<Boolean>() {
    override fun execute(): Boolean {
        val url = URL(urlString)
        var urlConnection: HttpsURLConnection? = null
        try {
            urlConnection = url.openConnection() as? HttpsURLConnection
            if (urlConnection == null) {
                throw IOException("Could not open http connection")
            }
            urlConnection.readTimeout = 3000
            urlConnection.connectTimeout = 3000
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("Authorization", authorization)

            if (loggingEnabled) {
                logRequest(urlConnection)
            }

            urlConnection.doOutput = true
            // Requesting the output stream opens the connection, so no explicit connect() call is
            // made.
            urlConnection.let {
                val out: OutputStream = it.outputStream
                out.write(payloadJson.toByteArray())
            }

            if (loggingEnabled) {
                logResponse(urlConnection)
            }

            checkResponse(urlConnection)
        } finally {
            // Failures while releasing the connection are ignored
            try {
                urlConnection?.let {
                    it.outputStream?.close()
                }
            } catch (e: Exception) {
            }
            // disconnect sits outside the inner try, so an exception it throws is not swallowed.
            urlConnection?.disconnect()
        }
        // Reached only when nothing was thrown.
        return true
    }
}
