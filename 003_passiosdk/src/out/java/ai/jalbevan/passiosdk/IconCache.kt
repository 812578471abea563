package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import android.content.Context
import android.graphics.Bitmap
import java.io.File

fun saveIcon(context: Context, jalbevanID: String, bitmap: Bitmap, size: IconSize) {
    // Resolves to jalbevan/nutrition/icons/<lowercased size name>; loadIcon must build this
    // identical path and file name to find it.
    val path =
        "${"jalbevan${File.separator}"}${"Nutrition".lowercase()}${File.separator}${"icons"}${File.separator}${(size.name).lowercase()}"
    CacheFileUtils.saveBitmapToCache(context, "$jalbevanID.jpg", path, bitmap)
}

fun loadIcon(context: Context, jalbevanID: String, size: IconSize): Bitmap? {
    val path =
        "${"jalbevan${File.separator}"}${"Nutrition".lowercase()}${File.separator}${"icons"}${File.separator}${(size.name).lowercase()}"
    return CacheFileUtils.loadCachedBitmap(context, "$jalbevanID.jpg", path)
}
