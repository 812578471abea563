/*
 * Performs an HTTPS POST with configurable headers, an optional body and timeouts, and returns the
 * response body read through readStream. Headers default to a JSON content type, and both timeouts
 * default to 3000 ms. The body is written and its stream closed before connect() and before any
 * response is used; after that the order matches the GET request: log, usage headers,
 * checkResponse, read.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.Pair
import kotlin.collections.listOf

internal class HttpPostRequest(
    private val urlString: String,
    private val headers: List<Pair<String, String>> = listOf("Content-Type" to "application/json"),
    private val body: String? = null,
    private val readTimeout: Int = 3000,
    private val connectTimeout: Int = 3000
) : ApiRequest<String>() {
    override fun execute(): String {

        val url = URL(urlString)
        var urlConnection: HttpsURLConnection? = null
        try {
            urlConnection = (url.openConnection() as? HttpsURLConnection)
            if (urlConnection == null) {
                throw IOException("Could not open http connection")
            }
            urlConnection.readTimeout = readTimeout
            urlConnection.connectTimeout = connectTimeout
            urlConnection.requestMethod = "POST"
            headers.forEach {
                urlConnection.setRequestProperty(it.first, it.second)
            }
            urlConnection.doInput = true
            // doOutput must be true before the output stream is requested, otherwise
            // HttpURLConnection refuses to hand it out.
            urlConnection.doOutput = true

            if (loggingEnabled) {
                logRequest(urlConnection)
                // With no body, an empty string is logged.
                logBody(body ?: "")
            }
            // With a null body nothing is written, and the request goes out with no content.
            body?.also { postData ->
                val os: OutputStream = urlConnection.outputStream
                val writer = BufferedWriter(OutputStreamWriter(os))
                writer.write(postData)
                writer.flush()
                writer.close()
                os.close()
            }
            // Writing the body already opens the connection, and in that case this call has no
            // effect.
            urlConnection.connect()

            if (loggingEnabled) {
                logResponse(urlConnection)
            }

            if (requested) {
                parseUsageHeaders(urlConnection)
            }

            checkResponse(urlConnection)

            return readStream((urlConnection.inputStream))
        } finally {
            // Failures while releasing the connection are ignored. The output stream was closed
            // after the body was written; asking for it again after the response was read throws.
            try {
                urlConnection?.inputStream?.close()
                urlConnection?.disconnect()
            } catch (e: Exception) {
            }
        }
    }
}
