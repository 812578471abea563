/*
 * Reads a barcode's display value and bounding box by reflection, so either Barcode package layout
 * works. The class and both getter methods are looked up once and kept in ReflectionCache, so
 * later barcodes skip the lookup.
 */
package ai.jalbevan.passiosdk

import android.graphics.Rect
import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeResult(barcodeObject: Barcode) {

    val displayValue: String
    val boundingBox: Rect?

    init {
        // Looks up the Barcode class under either of its package names
        val instanceClass = ReflectionCache.cachedClass
            ?: try {
                Class.forName("com.google.mlkit.vision.barcode.Barcode")
            } catch (e: ClassNotFoundException) {
                Class.forName("com.google.mlkit.vision.barcode.common.Barcode")
            }.also { ReflectionCache.cachedClass = it }


        ReflectionCache.primaryMethod ?: instanceClass.getMethod("getDisplayValue").also {
            ReflectionCache.primaryMethod = it
        }
        ReflectionCache.secondaryMethod ?: instanceClass.getMethod("getBoundingBox").also {
            ReflectionCache.secondaryMethod = it
        }

        // The cast throws ClassCastException if the barcode is not an instance of the class that
        // was found.
        val obj = instanceClass.cast(barcodeObject)

        displayValue = ReflectionCache.primaryMethod!!.invoke(obj) as String
        boundingBox = ReflectionCache.secondaryMethod!!.invoke(obj) as Rect?
    }

}
