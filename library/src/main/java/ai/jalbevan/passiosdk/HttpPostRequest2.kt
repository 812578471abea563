/*
 * Sends an HTTPS POST with a JSON content type and 3-second connect and read timeouts, and returns
 * the body read by readStream. Request and response are logged only when retryable is set.
 * checkResponse runs before the body is read.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

internal class HttpPostRequest2(@JvmField val urlString: String) : ApiRequest<Any>() {

    override fun doRequest(): Any {
        val url = URL(urlString)
        var connection: HttpsURLConnection? = null

        try {
            // A connection that is not HTTPS becomes null here and ends in the IOException below.
            connection = url.openConnection() as? HttpsURLConnection
            if (connection != null) {
                connection.readTimeout = 3000
                connection.connectTimeout = 3000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.doInput = true
                connection.setRequestProperty("Content-Type", "application/json")

                if (this.retryable) {
                    logRequest(connection)
                }

                connection.connect()

                if (this.retryable) {
                    logResponse(connection)
                }

                checkResponse(connection)

                val result = readStream(connection.inputStream)
                // A null body is reported with the same IOException as a failed connection.
                return result ?: throw IOException("Could not open http connection")
            }

            throw IOException("Could not open http connection")
        } finally {
            // Errors from closing are ignored so they do not replace the returned result or the
            // exception already thrown.
            try { connection?.inputStream?.close() } catch (ignored: IOException) { }
            connection?.disconnect()
        }
    }
}
