/*
 * Sends a JSON payload as a UTF-8 POST body over HTTPS, using the URL and headers held by
 * HttpRequest. The connection gets three-second read and connect timeouts, optional logging of
 * request and response, and checkResponse to judge the reply. The finally block then closes the
 * output stream and disconnects, whether or not the exchange succeeded.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class PostRequest(
  urlString: String,
  headers: Map<String, String>,
  private val payloadJson: String
): HttpRequest(urlString, headers) {
  override fun execute(): Boolean {
    // The as? cast yields null when the URL opens a non-HTTPS connection, such as plain http. That
    // skips the request and ends in the IOException below.
    val urlConnection = URL(this.url).openConnection() as? HttpsURLConnection
    try {
      if (urlConnection != null) {
        urlConnection.setReadTimeout(3000);
        urlConnection.setConnectTimeout(3000);
        urlConnection.setRequestMethod("POST");
        for ((key, value) in this.headers) {
          urlConnection.setRequestProperty(key, value);
        }
        if (logging) {
          logRequest(urlConnection);
        }
        urlConnection.setDoOutput(true);
        val bytes = this.payloadJson.toByteArray(Charsets.UTF_8);
        urlConnection.getOutputStream().write(bytes);
        if (logging) {
          logResponse(urlConnection);
        }
        checkResponse(urlConnection);
      }
    } finally {
      if (urlConnection != null) {
        try {
          urlConnection.getOutputStream()?.close();
          // the connection is only disconnected when its output stream closed cleanly
          try {
            urlConnection.disconnect();
          } catch (e: Exception) {
          }
        } catch (e: Exception) {
        }
      }
    }
    if (urlConnection != null) {
      return true
    } else {
      throw IOException("Could not open http connection")
    }
  }
}
