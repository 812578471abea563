/*
 * Performs a blocking HTTPS GET and returns the body as one string. Steps run in order: set
 * timeouts and headers, optionally log and read usage headers, then let checkResponse throw for
 * non-2xx codes before the body is read. The finally block closes streams and disconnects on every
 * path.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class HttpGetRequest2(
    urlString: String,
    headers: Map<String, String>
) :
    HttpRequest(urlString, headers) {

    override fun execute(): Any {
        var conn: HttpsURLConnection? = null
        try {
            val httpConn = URL(url).openConnection()
            // A plain http URL opens a non-HTTPS connection, so it fails here with an IOException.
            conn = httpConn as? HttpsURLConnection
                ?: throw IOException("Could not open http connection")
            // Six seconds each for connecting and for waiting on reads.
            conn.readTimeout = 6_000
            conn.connectTimeout = 6_000
            conn.requestMethod = "GET"
            for (entry in headers.entries) {
                conn.setRequestProperty(entry.key, entry.value)
            }
            if (logging)
                logRequest(conn)
            conn.doInput = true
            conn.connect()
            if (logging)
                logResponse(conn)
            if (trackUsage)
                parseUsageHeaders(conn)
            checkResponse(conn)

            val inputStreamReader = InputStreamReader(conn.inputStream)
            val reader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // Line terminators are dropped, so multi-line bodies are joined together.
                stringBuilder.append(line)
            }
            reader.close()
            inputStreamReader.close()

            return stringBuilder.toString()
        } finally {
            // Failures while closing are ignored so they don't replace the returned body or the
            // exception from the try block. disconnect runs regardless.
            try {
                conn?.inputStream?.close()
                conn?.errorStream?.close()
            } catch (ignore: Exception) {
            }
            conn?.disconnect()
        }
    }

}
