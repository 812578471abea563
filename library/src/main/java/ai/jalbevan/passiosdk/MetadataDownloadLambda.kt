/*
 * Acts as a callback that takes a token and starts an asynchronous metadata download with it. It
 * builds the URL from its constructor fields, downloads into a fixed cache file through the shared
 * NetworkTaskExecutor, and passes the outcome to a MetadataFetchCallback that holds the listener.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import java.io.File

internal class MetadataDownloadLambda(
        private val baseUrl: String,
        private val apiVersion: String,
        private val resourceName: String,
        private val context: Context,
        private val listener: JalbevanMetadataCache
): (String) -> Unit {

    /**
     * The token passed in is sent as the Authorization header.
     */
    override fun invoke(token: String) {
        // baseUrl and apiVersion are joined with no separator, so baseUrl "b/", apiVersion "v1"
        // and resourceName "m" give "b/v1/m".
        val url = "$baseUrl$apiVersion/$resourceName"
        // The download target is a fixed path, e.g.
        // <cacheDir>/jalbevan/Nutrition/metadata/download/jalbevan_metadata.0.jalbevan2.
        val pathname = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition" + File.separator + "metadata" + File.separator + "download"
        // The file name does not depend on resourceName or apiVersion, so every download writes
        // the same path.
        val file = "$pathname/jalbevan_metadata.0.jalbevan2"
        val task = FileDownloader(
                url,
                mutableMapOf("Authorization" to token),
                outPath = file
        )
        // The shared executor is created on first use.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
                NetworkTaskExecutor.instance!!.executeAsync(
                        task,
                        MetadataFetchCallback(
                                listener,
                                context,
                                resourceName,
                                apiVersion
                        ),
                        ConfigValueLambda(task)
                )
    }
}
