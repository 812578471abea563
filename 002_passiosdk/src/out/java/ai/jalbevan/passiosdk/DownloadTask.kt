/*
 * Downloads a URL over HTTPS to the file at outPath and sends an Authorization header if one is
 * given. The body is written through a temporary file, and the stream is closed and the connection
 * dropped whatever the outcome.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

internal class DownloadTask(val urlString: String, val outPath: String, val authorization: String? = null) : ApiRequest<File>() {

    override fun execute(): File? {
        // If the URL is not HTTPS, the cast yields null, and this is reported as an IOException.
        val target = URL(urlString).openConnection() as? HttpsURLConnection ?: throw IOException("Could not open http connection")
        try {
            target.readTimeout = 20000
            target.connectTimeout = 3000
            target.requestMethod = "GET"
            authorization?.let { target.setRequestProperty("Authorization", it) }
            target.doInput = true
            if (loggingEnabled) logRequest(target)
            target.connect()
            if (loggingEnabled) logResponse(target)
            checkResponse(target)

            // A 204 reply has no body, so nothing is written and the method returns null.
            if (target.responseCode != 204) {
                val inputStream = target.inputStream
                val file =
                        if (inputStream != null) {
                            // Creates the parent directory of outPath if it is missing; the
                            // directory is the text before the last slash.
                            val dir = File(outPath.substring(0, outPath.lastIndexOf('/')))
                            if (!dir.exists()) dir.mkdirs()

                            FileUtils.writeViaTempFile(outPath, StreamToFileCopier(inputStream))
                        } else null
                return file ?: throw IOException("Could not open http connection")
            }
        } finally {
            try {
                target.inputStream?.close()
            } catch (e: IOException) {
            }
            target.disconnect()
        }
        return null
    }
}
