/*
 * Copies an ML Kit barcode's display value and bounding box into plain fields by calling its
 * getters reflectively during construction. The resolved class and both Method objects are kept in
 * ReflectionCache, so only the first wrapper pays for the lookup and later ones reuse it.
 */
package ai.jalbevan.passiosdk

import android.graphics.Rect
import com.google.mlkit.vision.barcode.common.Barcode

internal class BarcodeWrapper(barcodeObject: Barcode) {
    lateinit var displayValue: String
    var boundingBox: Rect? = null

    init {
        extractFields(barcodeObject)
    }

    // Looks up the ML Kit Barcode class under either package and caches the reflected getters.
    fun extractFields(obj: Barcode) {
        // The first package path is tried first. If it is absent, the common package is used, and
        // a ClassNotFoundException from that second lookup propagates to the caller.
        if (ReflectionCache.cachedClass == null) {
            ReflectionCache.cachedClass = try {
                Class.forName("com.google.mlkit.vision.barcode.Barcode")
            } catch (e: ClassNotFoundException) {
                Class.forName("com.google.mlkit.vision.barcode.common.Barcode")
            }
        }

        val clazz = ReflectionCache.cachedClass!!
        if (ReflectionCache.primaryMethod == null) {
            ReflectionCache.primaryMethod = clazz.getMethod("getDisplayValue")
        }

        val getDisplayValueMethod = ReflectionCache.primaryMethod!!
        if (ReflectionCache.secondaryMethod == null) {
            ReflectionCache.secondaryMethod = clazz.getMethod("getBoundingBox")
        }

        val getBoundingBoxMethod = ReflectionCache.secondaryMethod!!
        val barcodeInstance = clazz.cast(obj)
        // The cast is to non-null String, so a null display value throws here. The bounding box
        // may be null.
        val displayValue = getDisplayValueMethod.invoke(barcodeInstance) as String
        val boundingBox = getBoundingBoxMethod.invoke(barcodeInstance) as Rect?

        this.displayValue = displayValue
        this.boundingBox = boundingBox
    }
}
