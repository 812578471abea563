/*
 * Fetches a URL over HTTPS with GET and saves the body at outPath, returning the written file, or
 * null on a 204 response. The connection is configured and logged when retryable, then validated
 * by checkResponse, and its body is streamed to disk through a temporary file. The finally block
 * closes the stream and disconnects on every path, including thrown errors.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Downloads data from a URL to a file at the given path
 */
internal class UrlFileDownloader(val urlString: String, val outPath: String, val authorization: String? = null) : ApiRequest<File?>() {
    override fun doRequest(): File? {
        var con: HttpsURLConnection? = null

        try {
            // A non-HTTPS URL fails the cast to null and is rejected below as an IOException.
            con = URL(urlString).openConnection() as? HttpsURLConnection
            if (con == null) {
                throw IOException("Could not open http connection")
            }
            con.readTimeout = 20000
            con.connectTimeout = 3000
            con.requestMethod = "GET"
            if (authorization != null) {
                con.setRequestProperty("Authorization", authorization)
            }
            con.doInput = true

            if (retryable)
                logRequest(con)
            con.connect()
            if (retryable)
                logResponse(con)
            checkResponse(con)

            val responseCode = con.responseCode

            if (responseCode == HttpsURLConnection.HTTP_NO_CONTENT) {
                return null
            }
            val input = con.inputStream ?: throw IOException("Could not open http connection")

            // The parent is the text before the last slash, so /data/cache/a.bin gives
            // /data/cache, which is created if it is missing.
            val outPathParent = outPath.substring(0, outPath.lastIndexOf('/'))
            val outPathParentFile = File(outPathParent)
            if (!outPathParentFile.exists())
                outPathParentFile.mkdirs()
            
            return CacheFileUtils.writeViaTempFile(outPath, StreamToFileWriter(input))
        } finally {
            runCatching { con?.inputStream?.close() }
            con?.disconnect()
        }
    }
}
