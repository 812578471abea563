package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize

import android.content.Context
import android.graphics.Bitmap

import java.io.File

internal object IconCache {
    fun saveIcon(
        context: Context,
        jalbevanID: String,
        bitmap: Bitmap,
        size: IconSize
    ) {
        // Builds jalbevan/nutrition/icons/<size name lowercased>; loadIcon must build the identical
        // path to find saved files.
        val cachePath = "jalbevan${File.separator}${"Nutrition".lowercase()}${File.separator}icons${File.separator}${size.name.lowercase()}"

        // Stored as <jalbevanID>.jpg, one file per ID and size.
        FileUtils.saveBitmapToCache(context = context, filename = "$jalbevanID.jpg", cachePath = cachePath, bitmap = bitmap)
    }

    fun loadIcon(context: Context, jalbevanID: String, size: IconSize): Bitmap? {
        val cachePath = "jalbevan${File.separator}${"Nutrition".lowercase()}${File.separator}icons${File.separator}${size.name.lowercase()}"

        return FileUtils.loadCachedBitmap(filename = "$jalbevanID.jpg", cachePath = cachePath, context = context)
    }
}
