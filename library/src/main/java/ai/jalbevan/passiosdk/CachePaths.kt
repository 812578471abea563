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
     * Internal to the module, called as CachePaths.getTempPath(context).
     */
    internal fun getTempPath(context: Context): String {
        val cacheDir = context.getCacheDir().getAbsolutePath()
        return "$cacheDir${File.separator}jalbevan${File.separator}Nutrition${File.separator}temp"
    }
}
