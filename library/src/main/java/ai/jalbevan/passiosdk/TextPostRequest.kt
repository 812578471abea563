package ai.jalbevan.passiosdk

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Thin wrapper over HttpsURLConnection
 *
 * @param urlString <SCHEME>://<HOST>:<PORT>/<PATH>
 * @param headers headers for request
 * @param body json string or null
 * @param readTimeout read timeout in milliseconds
 * @param connectTimeout connect timeout in milliseconds
 * @return response string or throws exception
 */

internal class TextPostRequest(
  urlString: String,
  headers: Map<String, String> = mapOf("Content-Type" to "application/json"),
  private val body: String? = null,
  private val readTimeout: Int = 3000,
  private val connectTimeout: Int = 3000,
  ) : HttpRequest(urlString, headers) {

  /**
   * Returns the response body with line breaks removed, or throws.
   */
  override fun execute(): String? {
    val url = URL(url)
    var connection: HttpsURLConnection? = null
    return try {
      // A non-HTTPS URL makes this cast null, which leads to the IOException below.
      connection = url.openConnection() as? HttpsURLConnection
      connection?.apply {
        readTimeout = this@TextPostRequest.readTimeout
        connectTimeout = this@TextPostRequest.connectTimeout
        requestMethod = "POST"
        // Headers must be set before connect; setRequestProperty fails once connected.
        headers.forEach {
          setRequestProperty(it.key, it.value)
        }
        doInput = true
        doOutput = true
        if (logging) {
          logRequest(this)
          logBody(body ?: "")
        }
        // A null body sends a POST with no payload. The writer uses the default charset.
        if (body != null) {
          val outputStream = outputStream
          val writer = BufferedWriter(OutputStreamWriter(outputStream))
          writer.write(body)
          writer.flush()
          writer.close()
          outputStream.close()
        }
        connect()
        if (logging) {
          logResponse(this)
        }
        if (trackUsage) {
          parseUsageHeaders(this)
        }

        // This throws JalbevanException on non-2xx, so the body is read only on success.
        checkResponse(this)

      }
      connection?.let { readStream(it.inputStream) }
        ?: throw IOException("Could not open http connection")
    } finally {
      // The output stream was closed after the body was written; asking for it again after the
      // response was read throws. The first cleanup failure skips the remaining steps.
      try {
        connection?.inputStream?.close()
        connection?.disconnect()
      } catch (e: Exception) {

      }

    }
  }
}
