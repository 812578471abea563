/*
 * Performs an HTTPS GET with the given headers and returns the whole response body as bytes.
 * Request and response are logged when logEnabled is set, and checkResponse runs before the body
 * is read. The stream is closed and the connection disconnected in every outcome.
 */
package ai.jalbevan.passiosdk

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class HttpGetRequest(url: String, headers: Map<String, String>) : HttpRequestBase(url, headers) {
    override fun execute(): ByteArray? {
        val url = URL(url)
        var connection: HttpsURLConnection? = null
        try {
            // A URL that doesn't open an HttpsURLConnection, such as plain http, fails the safe
            // cast and raises IOException.
            connection = url.openConnection() as? HttpsURLConnection
                ?: throw IOException("Could not open http connection")

            val con = connection
            // Both read and connect timeouts are 1500 ms.
            con.readTimeout = 1500
            con.connectTimeout = 1500
            con.requestMethod = "GET"
            con.doInput = true
            headers.forEach { (key, value) ->
                con.setRequestProperty(key, value)
            }
            if (logEnabled) {
                logRequest(con)
            }
            con.connect()
            if (logEnabled) {
                logResponse(con)
            }
            checkResponse(con)
            con.inputStream?.let { inputStream ->
                val byteStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var numBytesRead: Int
                while (inputStream.read(buffer, 0, buffer.size).also { numBytesRead = it } != -1) {
                    byteStream.write(buffer, 0, numBytesRead)
                }
                return byteStream.toByteArray()
            }
            throw IOException("Could not open http connection")
        } finally {
            // A failure while closing is ignored so that disconnect still runs.
            try {
                connection?.inputStream?.close()
            } catch (e: IOException) {
            }
            connection?.disconnect()
        }
    }
}
