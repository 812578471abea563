/*
 * Downloads an HTTPS resource with GET into the file at outPath and returns that file. execute
 * sets timeouts and headers, logs when logging is on, connects, and lets checkResponse judge the
 * status. A 204 answer returns null. Otherwise the body is copied by StreamCopier into
 * "outPath.ptmp", which is renamed to outPath only after the copy reports success. If no file
 * results, execute throws IOException.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class FileDownloader(
    urlString: String,
    headers: Map<String, String>,
    private val outPath: String
) : HttpRequest(urlString, headers) {

    override fun execute(): File? {
        val httpUrl = URL(url)
        var connection: HttpsURLConnection? = null
        try {
            // A URL that is not HTTPS makes the safe cast yield null, so no request is sent and
            // the method ends in the IOException below.
            connection = httpUrl.openConnection() as? HttpsURLConnection
            var outFile: File? = null
            if (connection != null) {
                // Both values are in milliseconds: 20 s to wait for data, 3 s to connect.
                connection.readTimeout = 20000
                connection.connectTimeout = 3000
                connection.requestMethod = "GET"
                for (header in headers) {
                    connection.setRequestProperty(header.key, header.value)
                }
                connection.doInput = true
                if (logging) {
                    logRequest(connection)
                }
                connection.connect()
                if (logging) {
                    logResponse(connection)
                }
                // checkResponse runs before the 204 check and before the stream is read, so an
                // error status ends here rather than being written to disk.
                checkResponse(connection)
                if (connection.responseCode == 204) {
                    return null
                }
                val inStream = connection.inputStream
                if (inStream != null) {
                    // Keeps everything before the last '/': "/data/m/a.bin" gives "/data/m".
                    // outPath must contain a '/', or substring(0, -1) throws.
                    val dir = File(outPath.substring(0, outPath.lastIndexOf('/')))
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // Write to a temporary file first, then move it into place
                    val tempFile = File("$outPath.ptmp")
                    val writeSuccess = StreamCopier(inStream).invoke(tempFile)
                    if (writeSuccess) {
                        val modelFile = File(outPath)
                        tempFile.renameTo(modelFile)
                        outFile = modelFile
                    }
                }
            }
            // A null connection, a null stream and a failed copy all leave outFile null, and all
            // report this same exception.
            return outFile ?: throw IOException("Could not open http connection")
        } finally {
            // This cleanup runs on every exit, including the 204 return and thrown exceptions. Its
            // failures are swallowed: after an error answer inputStream throws, which would replace
            // the status exception of checkResponse (and so the token-expired retry).
            try {
                connection?.inputStream?.close()
                connection?.disconnect()
            } catch (_: Exception) { }
        }
    }
}
