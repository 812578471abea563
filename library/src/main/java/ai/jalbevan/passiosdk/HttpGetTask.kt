/*
 * Performs an HTTPS GET with the given headers and returns the whole response body as a string.
 * doRequest sets six-second timeouts and logs the request and response when the inherited
 * retryable flag is set. It records usage when the requested flag is set, then checks the response
 * before reading the body.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

internal class HttpGetTask(
    private val urlString: String,
    private val headers: List<Pair<String, String>>,
) : ApiRequest<Any?>() {

    override fun doRequest(): Any? {
        val urlObj = URL(urlString)
        var connection: HttpsURLConnection? = null

        return try {
            val conn = urlObj.openConnection()
            // A URL that doesn't give an HttpsURLConnection, such as a plain http one, fails here
            // with IOException.
            connection = conn as? HttpsURLConnection ?: throw IOException("Could not open http connection")

            connection.apply {
                readTimeout = 6000
                connectTimeout = 6000
                requestMethod = "GET"
                headers.forEach { (key, value) -> setRequestProperty(key, value) }
            }

            if (retryable) logRequest(connection!!)

            connection.doInput = true
            connection.connect()

            if (retryable) logResponse(connection!!)
            if (requested) recordUsage(connection!!)

            checkResponse(connection!!)

            // Always read inputStream for GET
            val inputStreamReader = InputStreamReader(connection!!.inputStream)
            val reader = BufferedReader(inputStreamReader)
            val response = StringBuilder()

            var line: String?
            while (reader.readLine().also { line = it } != null) response.append(line)

            reader.close()
            inputStreamReader.close()

            response.toString()
        } finally {
            // Closes both streams and disconnects even when an earlier step throws. Failures
            // during this cleanup are swallowed.
            connection?.apply {
                try {
                    runCatching { inputStream?.close() }
                    runCatching { errorStream?.close() }
                    disconnect()
                } catch (e: Exception) {
                    // Cleanup failures are ignored
                }
            }
        }
    }
}
