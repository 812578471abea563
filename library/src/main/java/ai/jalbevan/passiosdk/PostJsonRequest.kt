package ai.jalbevan.passiosdk

import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

/**
 * Every request carries the header Content-Type: application/json.
 */
class PostJsonRequest(url: String): HttpRequest(
    url,
    mapOf("Content-Type" to "application/json")
) {
    @Throws(IOException::class)
    public override fun execute(): String {
        var result: String? = null
        val connection = URL(this.url)
        var conn: HttpsURLConnection? = null
        try {
            val con = connection.openConnection()
            // A plain http URL gives a non-HTTPS connection, leaving result null so IOException is
            // thrown below.
            conn = con as? HttpsURLConnection
            if (conn != null) {
                // Read and connect timeouts are 3000 ms each.
                conn.readTimeout = 3 * 1000
                conn.connectTimeout = 3 * 1000
                conn.requestMethod = "POST"
                val entries = headers.entries
                for (header in entries) {
                    conn.setRequestProperty(header.key, header.value)
                }
                conn.doOutput = true
                conn.doInput = true
                if (logging) logRequest(conn)
                conn.connect()
                if (logging) logResponse(conn)
                checkResponse(conn)
                result = readStream(conn.inputStream)
            }
            if (result == null)
                throw IOException("Could not open http connection")
        } finally {
            // Runs on every path, including exceptions, so the connection is always released. Its
            // failures are swallowed: after an error answer inputStream throws, which would replace
            // the status exception of checkResponse. disconnect runs regardless.
            try {
                conn?.inputStream?.close()
            } catch (_: Exception) { }
            conn?.disconnect()
        }
        return result
    }
}
