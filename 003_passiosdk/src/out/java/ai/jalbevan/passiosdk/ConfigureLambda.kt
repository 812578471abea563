/*
 * Called with a version number. When it is above minVersion, it builds one
 * "<name>.<version>.passiosecure2" file name per file type and asks the downloader's configuration
 * listener to fetch them. A null version falls back to a fixed default.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class ConfigureLambda(
    val minVersion: Int,
    val fileTypes: List<TreeNode>,
    val downloader: JalbevanConfigurator,
    val context: Context
) : (Int?) -> Unit {
    override fun invoke(version: Int?) {
        val safeVersion = version?.toInt() ?: 20240207
        if (safeVersion > minVersion) {
            val nameList: ArrayList<String> =
                ArrayList(fileTypes.map { "${it.name}.$safeVersion.passiosecure2" })
            val remoteConfig: JalbevanConfigurator.ConfigPrompt = downloader.configurationListener
            remoteConfig.downloadRemoteConfig(context, safeVersion, nameList)
        }
    }

}
