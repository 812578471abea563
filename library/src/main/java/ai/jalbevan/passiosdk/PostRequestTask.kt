/*
 * Sends an HTTPS POST with an optional text body and returns the response body as a string, after
 * checkResponse has vetted the status. Timeouts are set per instance, and usage headers are parsed
 * only when trackUsage is on.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class PostRequestTask(
  url: String,
  headers: Map<String, String>,
  private val body: String? = null,
  private val readTimeout: Int,
  private val connectTimeout: Int = 3000,) : HttpRequest(url, headers) {
  override fun execute(): String {
    var connection: HttpsURLConnection? = null
    try {
      connection = URL(this.url).openConnection() as? HttpsURLConnection ?: throw IOException("Could not open http connection")
      with(connection) {
        // The labelled this is needed because inside with(connection) a bare readTimeout would
        // refer to the connection's own property.
        readTimeout = this@PostRequestTask.readTimeout
        connectTimeout = this@PostRequestTask.connectTimeout
        requestMethod = "POST"
        for ((key, value) in headers) {
          setRequestProperty(key, value)
        }
        doInput = true
        doOutput = true
        if (logging) {
          logRequest(this)
          logBody(body ?: "")
        }
        // A null body writes nothing, though doOutput is still set. The writer uses the platform
        // default charset.
        if (body != null) {
          val outputStream = outputStream
          val writer = BufferedWriter(OutputStreamWriter(outputStream))
          writer.write(body)
          writer.flush()
          writer.close()
          outputStream.close()
        }
        connect()
        if (logging) logResponse(this)
        if (trackUsage) parseUsageHeaders(this)
      }
      checkResponse(connection)
      // A null read of the response becomes an IOException rather than an empty result.
      return readStream(connection.inputStream) ?: throw IOException("Could not open http connection")
    } finally {
      // The output stream is closed right after the body is written; asking for it once the
      // response is read fails and resets the connection, so that the input stream would send
      // the request again.
      try {
        connection?.inputStream?.close()
        connection?.disconnect()
      } catch (ignored: Exception) {
      }
    }
  }
}
