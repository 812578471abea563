package ai.jalbevan.passiosdk

import android.content.Context
import java.io.File

/**
 * Paths of the SDK's directories inside the app cache directory.
 */
object CachePaths {

    /**
     * All three paths share cacheDir/jalbevan/Nutrition and differ only in the last segment. No
     * directory is created here.
     */
    fun getDownloadPath(context: Context): String {
        val cacheDir = context.cacheDir.getAbsolutePath()
        return "$cacheDir${File.separator}jalbevan${File.separator}Nutrition${File.separator}download"
    }

    fun getModelPath(context: Context): String {
        val cacheDir = context.cacheDir.getAbsolutePath()
        return "$cacheDir${File.separator}jalbevan${File.separator}Nutrition${File.separator}model"
    }

    /**
     * This is an internal Context extension, called as context.getTempPath() inside the module.
     */
    internal fun Context.getTempPath(): String {
        val cacheDir = getCacheDir().getAbsolutePath()
        return "$cacheDir${File.separator}jalbevan${File.separator}Nutrition${File.separator}temp"
    }
}
