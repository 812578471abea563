/*
 * Builds an ObjectDetectionProcessor for the size, loads the named encrypted model through the
 * cache, and returns it; the result is never null.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size

class ObjectDetectorInitializer(private val size: Size, private val context: Context, private val modelName: String) : Function0<ObjectDetectionProcessor?> {

    override operator fun invoke(): ObjectDetectionProcessor? {
        val instance = ObjectDetectionProcessor(size)
        instance.loadEncryptedAssetViaCache(context, modelName)
        return instance
    }
}
