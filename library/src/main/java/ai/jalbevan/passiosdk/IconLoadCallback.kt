/*
 * Receives a loaded bitmap, caches it under its key and size, then passes a BitmapDrawable to the
 * caller on the service's main executor. A null bitmap is not cached and reaches the caller as
 * null.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class IconLoadCallback(val context: Context, val key: String, val size: IconSize, val service: JalbevanSDKImpl, val callback: (Drawable?) -> Unit) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            IconCache.saveIcon(context, key, bitmap, size)
            service.mainExecutor.execute { callback(BitmapDrawable(context.resources, bitmap))}
        } else {
            service.mainExecutor.execute { callback(null)}
        }
    }
}
