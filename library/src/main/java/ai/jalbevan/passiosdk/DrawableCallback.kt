/*
 * Turns a fetched icon bitmap into a Drawable for the caller. A non-null bitmap is saved to
 * IconCache under its name and size on the delivering thread before anything is posted. The
 * caller's callback always runs on the SDK's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

internal class DrawableCallback(
    private val context: Context,
    private val iconName: String,
    private val size: IconSize,
    private val outer: JalbevanSDKImpl,
    private val callback: (Drawable?) -> Unit
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            IconCache.saveIcon(context, iconName, bitmap, size)
            outer.mainExecutor.execute {
                val drawable = BitmapDrawable(context.resources, bitmap)
                callback(drawable)
            }
        } else {
            // A null bitmap caches nothing and yields a null drawable.
            outer.mainExecutor.execute {
                callback(null)
            }
        }
    }

}
