/*
 * Performs a blocking HTTPS GET using the inherited url and headers, and returns the whole
 * response body as one string. The connection gets 6-second read and connect timeouts. Optional
 * logging and usage-header parsing follow the inherited logging and trackUsage flags.
 * checkResponse runs on the connection before the body is read. The finally block closes both
 * streams and disconnects on every path.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class HttpsGetTask(urlString: String, headers: Map<String, String>) : HttpRequest(urlString, headers) {

    override fun execute(): String? {
        var responseString: String? = null
        val url = URL(this.url)
        var connection: HttpsURLConnection? = null

        try {
            // A non-HTTPS URL makes the safe cast yield null, so the apply block is skipped,
            // responseString stays null and the check after the block throws IOException.
            connection = url.openConnection() as? HttpsURLConnection
            connection?.apply {
                readTimeout = 6000
                connectTimeout = 6000
                requestMethod = "GET"
                headers.forEach { (key, value) -> setRequestProperty(key, value) }
                if (logging) logRequest(this)
                doInput = true
                connect()

                if (logging) logResponse(this)
                if (trackUsage) parseUsageHeaders(this)
                checkResponse(this)

                val streamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(streamReader)

                val strBuffer = StringBuilder()
                // readLine strips line terminators, so a body of "a\nb" is returned as "ab".
                var line: String? = bufferedReader.readLine()
                while (line != null) {
                    strBuffer.append(line)
                    line = bufferedReader.readLine()
                }
                bufferedReader.close()
                streamReader.close()
                responseString = strBuffer.toString()
            }
            if (responseString == null) throw IOException("Could not open http connection")
        } finally {
            // Cleanup failures are swallowed so they cannot replace the result or the original
            // exception. disconnect runs regardless.
            try {
                connection?.inputStream?.close()
                connection?.errorStream?.close()
            } catch (_: Exception) { }
            connection?.disconnect()
        }

        return responseString
    }
}
