/*
 * Performs an HTTPS GET with the given headers and returns the whole response body as one string.
 * The steps run in a fixed order: configure, optionally log the request, connect, optionally log
 * the response, parse usage headers when requested is set, and run checkResponse before the body
 * is read. The finally block releases the streams and the connection on both success and failure.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.Pair

internal class HttpGetRequest(private val urlString: String, private val headers: List<Pair<String, String>>) : ApiRequest<String>() {
    override fun execute(): String {
        val url = URL(urlString)
        var urlConnection: HttpsURLConnection? = null
        try {
            // A non-HTTPS URL yields a plain connection, so the safe cast gives null and this
            // becomes an IOException.
            urlConnection = url.openConnection() as? HttpsURLConnection
            if (urlConnection == null) {
                throw IOException("Could not open http connection")
            }
            urlConnection.readTimeout = 6000
            urlConnection.connectTimeout = 6000
            urlConnection.requestMethod = "GET"
            headers.forEach {
                urlConnection.setRequestProperty(it.first, it.second)
            }

            if (loggingEnabled) {
                logRequest(urlConnection)
            }

            urlConnection.doInput = true
            urlConnection.connect()

            if (loggingEnabled) {
                logResponse(urlConnection)
            }

            if (requested) {
                parseUsageHeaders(urlConnection)
            }

            checkResponse(urlConnection)

            val inputStreamReader = InputStreamReader(urlConnection.inputStream)
            val reader = BufferedReader(inputStreamReader)
            val response = StringBuilder()

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                line?.let { response.append(it) }
            }
            reader.close()
            inputStreamReader.close()
            return response.toString();
        } finally {
            // Failures while releasing the connection are ignored
            try {
                urlConnection?.inputStream?.close()
                urlConnection?.errorStream?.close()
                urlConnection?.disconnect()
            } catch (e: Exception) {
            }
        }
    }
}
