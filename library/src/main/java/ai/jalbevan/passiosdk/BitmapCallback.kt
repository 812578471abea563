/*
 * Handles a loaded icon bitmap. A non-null bitmap is saved to IconCache under its id and size,
 * then wrapped in a BitmapDrawable for the listener. A null bitmap gives the listener null. In
 * both cases the listener runs on the SDK's main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.JalbevanSDKImpl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

internal class BitmapCallback(private val context: Context, private val iconId: String, private val size: IconSize, private val sdk: JalbevanSDKImpl, private val listener: OnceCallback<Drawable?>) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            IconCache.saveIcon(context, iconId, bitmap, size)
            sdk.mainExecutor.execute { listener(BitmapDrawable(context.resources, bitmap)) }
        } else {
            sdk.mainExecutor.execute { listener(null) }
        }
    }
}
