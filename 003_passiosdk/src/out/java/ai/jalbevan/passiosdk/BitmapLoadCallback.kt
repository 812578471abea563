package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Callback that converts a bitmap into a drawable.
 * The bitmap is cached based on the name and size, and the drawable is delivered on the main thread.
 */
internal class BitmapLoadCallback(
  private val context: Context,
  private val name: String?,
  private val size: IconSize,
  private val foodAdvisor: FoodAdvisor,
  private val callback: (Drawable?) -> Unit
) : (Bitmap?) -> Unit {
  override fun invoke(bitmap: Bitmap?) {
    // Only a non-null bitmap is saved. A null result skips the cache entirely.
    if (bitmap != null) {
      // Cache for later requests
      IconCache.saveIcon(
        context = context,
        name = name,
        bitmap = bitmap,
        size = size
      )
      // The drawable wraps the same bitmap that was just cached, and the callback runs exactly
      // once on either branch.
      foodAdvisor.mainExecutor.execute {
        callback(BitmapDrawable(context.resources, bitmap))
      }
    } else {
      // Nothing cached; deliver null on the main thread
      foodAdvisor.mainExecutor.execute { callback(null) }
    }
  }
}
