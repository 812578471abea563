/*
 * Sends a JSON payload as an HTTPS POST with an Authorization header and 3-second timeouts. It
 * returns true once checkResponse returns without throwing, and any failure reaches the caller as
 * an exception.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class HttpPostTask(private val urlString: String, private val authorization: String, private val payloadJson: String): ApiRequest<Boolean>() {
    override fun doRequest(): Boolean {
        val url = URL(urlString)
        var urlConnection: HttpsURLConnection? = null
        try {
            // A URL whose connection is not HTTPS fails the safe cast, so an IOException is thrown
            // before any request is sent.
            urlConnection = url.openConnection() as? HttpsURLConnection ?: throw IOException("Could not open http connection")
            urlConnection.readTimeout = 3000
            urlConnection.connectTimeout = 3000
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("Authorization", authorization)
            if (retryable) ApiRequest.logRequest(urlConnection)
            urlConnection.doOutput = true
            // The body can be written only after doOutput is set; logResponse and checkResponse
            // read the response afterwards.
            urlConnection.outputStream.write(payloadJson.toByteArray())
            if (retryable) logResponse(urlConnection)
            checkResponse(urlConnection)
            return true
        } finally {
            // Failures while closing or disconnecting are ignored, so they never replace the
            // request's own result or exception.
            try {
                urlConnection?.outputStream?.close()
            } catch (e: Exception) {
            }
            try {
                urlConnection?.disconnect()
            } catch (e: Exception) {
            }
        }
    }
}
