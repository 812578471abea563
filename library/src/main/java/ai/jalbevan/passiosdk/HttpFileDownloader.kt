/*
 * Downloads a file over HTTPS with a GET request and saves it at outPath. The body is streamed to
 * a temporary file beside the target and then renamed into place. The finally block closes the
 * stream and disconnects on every exit. A 204 response returns null, and other failures are left
 * to checkResponse and the I/O calls.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class HttpFileDownloader(urlString: String, headers: MutableMap<String, String>, private val outPath: String) : HttpRequest(urlString, headers) {
    override fun execute(): File? {
        var conn: HttpsURLConnection? = null
        try {
            conn = URL(this.url).openConnection() as? HttpsURLConnection
            // A URL that does not open an HttpsURLConnection fails the as? cast and ends here with
            // an IOException.
            if (conn == null) throw IOException("Could not open http connection")
            conn.setReadTimeout(20000)
            conn.setConnectTimeout(3000)
            conn.setRequestMethod("GET")

            for (key in this.headers.keys) {
                conn.setRequestProperty(key, this.headers[key])
            }

            conn.setDoInput(true)
            if (logging) {
                HttpRequest.logRequest(conn)
            }

            conn.connect()
            if (logging) {
                this.logResponse(conn)
            }

            this.checkResponse(conn)
            if (conn.getResponseCode() == 204) return null

            val `in`: InputStream = conn.getInputStream() ?: throw IOException("Could not open http connection")
            // The directory part of outPath: "/data/models/a.bin" gives "/data/models". A path
            // with no '/' makes lastIndexOf return -1, and substring then throws.
            val lastDirInd = outPath.lastIndexOf('/')
            val outPathNoExt = outPath.substring(0, lastDirInd)
            val out = File(outPathNoExt)
            if (!out.exists()) {
                out.mkdirs()
            }

            // Write to a temporary file first, then move it into place
            val tmpPath = outPath + ".ptmp"
            StreamToFileCopier(`in`).invoke(File(tmpPath))
            val modelFile = File(tmpPath)
            modelFile.renameTo(File(outPath))
            return File(outPath)
        } finally {
            if (conn != null) {
                try { conn.getInputStream()?.close() } catch (e: IOException) { }
            }

            conn?.disconnect()
        }
    }
}
