/*
 * Sends a UTF-8 JSON body by HTTPS POST with 3-second timeouts. It returns true once checkResponse
 * accepts the reply, and the finally block releases the connection whether or not the request
 * succeeds.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class PostJsonTask(url: String, headers: Map<String, String>, private val payload: String) : HttpRequest(url, headers) {
  override fun execute(): Boolean {
    var connection: HttpsURLConnection? = null
    try {
      // A URL that does not open an HttpsURLConnection, such as a plain http one, fails here with
      // an IOException.
      connection = URL(this.url).openConnection() as? HttpsURLConnection ?: throw IOException("Could not open http connection")
      with(connection) {
        readTimeout = 3000
        connectTimeout = 3000
        requestMethod = "POST"
        for ((key, value) in headers) {
          setRequestProperty(key, value)
        }
        if (logging) logRequest(this)
        doOutput = true
        val outputBytes = payload.toByteArray(Charsets.UTF_8)
        outputStream.write(outputBytes)
        if (logging) logResponse(this)
      }
      checkResponse(connection)
      return true
    } finally {
      // Cleanup errors are swallowed so they cannot replace the outcome of the request.
      try {
        connection?.outputStream?.close()
      } catch (error: Exception) {
        // ignored
      }
      try {
        connection?.disconnect()
      } catch (error: Exception) {
        // ignored
      }
    }
  }
}
