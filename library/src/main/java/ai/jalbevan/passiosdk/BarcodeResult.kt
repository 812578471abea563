/*
 * Copies a barcode's display value and bounding box using accessors resolved through
 * BarcodeReflection. The constructor runs populate, and calling it again overwrites both fields.
 */
package ai.jalbevan.passiosdk

import android.graphics.Rect

import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeResult {
    lateinit var value: String
    var boundingBox: Rect? = null ; private set

    constructor(barcodeObject: Barcode) {
        populate(barcodeObject)
    }

    fun populate(barcode: Barcode) {
        // The barcode accessors are resolved reflectively
        val barcodeClass = BarcodeReflection.getBarcodeClass()
        val displayValueMethod = BarcodeReflection.getDisplayValueMethod(barcodeClass)

        val boundingBoxMethod = BarcodeReflection.getBoundingBoxMethod(barcodeClass)

        val cast = barcodeClass.cast(barcode)
        val invoke = displayValueMethod.invoke(cast)
        // If the display value comes back null, this cast throws instead of leaving value unset.
        value = invoke as String
        // The bounding box may be null.
        boundingBox = boundingBoxMethod.invoke(cast) as (Rect?)
    }
}
