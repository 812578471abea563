package ai.jalbevan.passiosdk

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class HttpPostRequest(
    val urlString: String,
    val headers: List<Pair<String, String>> = listOf("Content-Type" to "application/json"),
    val body: String? = null,
    val readTimeout: Int = 3_000,
    val connectTimeout: Int = 3_000
) : ApiRequest<String?>() {


    override fun doRequest(): String? {
        var connection: HttpsURLConnection? = null

        return try {
            // A URL that is not HTTPS gives null here and ends in the IOException below, so only
            // https URLs are accepted.
            connection = URL(urlString).openConnection() as? HttpsURLConnection

            connection?.run {
                // Both timeouts are in milliseconds, so the 3_000 defaults mean three seconds
                // each.
                this.readTimeout = this@HttpPostRequest.readTimeout
                this.connectTimeout = this@HttpPostRequest.connectTimeout

                requestMethod = "POST"

                headers.forEach { header ->
                    setRequestProperty(header.first, header.second)
                }
                doInput = true
                doOutput = true

                if (retryable) {
                    logRequest(this)
                    logBody(body.orEmpty())
                }

                // The body is written before connect(). A null body sends no request body at all.
                body?.let {
                    val os = this.outputStream
                    val writer = BufferedWriter(OutputStreamWriter(os))
                    writer.write(body)
                    writer.flush()
                    writer.close()
                    os.close()
                }

                connect()
                if (retryable) {
                    logResponse(this)
                }

                if (requested) {
                    recordUsage(this)
                }

                checkResponse(this)

                // This is reached only if checkResponse returns without throwing.
                readStream(this.inputStream)
            } ?: throw IOException("Could not open http connection")
        } finally {
            // Errors while closing are swallowed, so they never replace the returned result or an
            // exception already thrown. The output stream is closed right after the body is
            // written; asking for it once the response is read fails and resets the connection, so
            // that the input stream would send the request again.
            try {
                connection?.inputStream?.close()
            } catch (e: Exception) {
                /* IGNORE */
            }
            try {
                connection?.disconnect()
            } catch (e: Exception) {
                /* IGNORE */
            }
        }
    }
}
