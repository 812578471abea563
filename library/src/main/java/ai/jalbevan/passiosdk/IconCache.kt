/*
 * Stores and reads icon bitmaps in the app cache directory. Each file is named by its id and
 * placed in a folder named after the IconSize in lowercase. Both methods build the same path, so
 * loadIcon finds an icon only with the id and size it was saved under.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal abstract class IconCache {
    companion object {
        /**
         * Writes to cacheDir/jalbevan/Nutrition/icons/<size name in lowercase>/<jalbevanID>.jpg and
         * overwrites any earlier file for the same id and size. Missing folders are created first.
         */
        fun saveIcon(context: Context, jalbevanID: String, bitmap: Bitmap, size: IconSize) {

            val folderName = "jalbevan${File.separator}Nutrition${File.separator}icons${File.separator}${size.name.lowercase()}"
            val fileName = "$jalbevanID.jpg"
            val imagePath = File("${context.cacheDir.absolutePath}${File.separator}$folderName")
            if (!imagePath.exists()) {
                imagePath.mkdirs()
            }
            val file = File(imagePath, fileName)
            val fos = FileOutputStream(file)
            // PNG is lossless, so the platform ignores the quality of 100. The stream is closed on
            // both branches.
            val success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            if (success) {
                fos.close()
                Uri.fromFile(file)
            } else {
                fos.close()
            }
        }
        /**
         * Returns null when no file exists for this id and size. decodeStream also returns null
         * for a file it cannot decode.
         */
        fun loadIcon(context: Context, jalbevanID: String, size: IconSize): Bitmap? {
            val folderName = "jalbevan${File.separator}Nutrition${File.separator}icons${File.separator}${size.name.lowercase()}"
            val fileName = "$jalbevanID.jpg"
            val imagePath = File("${context.cacheDir.absolutePath}${File.separator}$folderName")
            val file = File(imagePath, fileName)
            return if (file.exists()) {
                val fos = FileInputStream(file)
                val bitmap = BitmapFactory.decodeStream(fos)
                fos.close()
                bitmap
            } else {
                null
            }
        }
    }
}
