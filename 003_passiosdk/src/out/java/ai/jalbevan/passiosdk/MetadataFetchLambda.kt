/*
 * Token callback that downloads the metadata file into the cache metadata directory and hands the
 * result to MetadataDownloader.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class MetadataFetchLambda(
    val baseUrl: String,
    val folder: String,
    val fileName: String,
    private val context: Context,
    private val callback: MetadataCache,
    private val debug: Boolean,
) : (String) -> Unit {
    override fun invoke(token: String) {
        // No separator goes between baseUrl and folder, so "b/", "m", "x" gives "b/m/x".
        val url = "$baseUrl$folder/$fileName"
        // The local name is fixed whatever fileName is.
        val file = "${CacheFileManager.cachePaths.getDownloadMetadataDir(context)}/jalbevan_metadata.0.jalbevan2"
        NetworkManager.getInstance().execute(
            UrlFileDownloader(url, file, token),
            MetadataDownloader(callback, context, debug, fileName, folder)
        )
    }
}
