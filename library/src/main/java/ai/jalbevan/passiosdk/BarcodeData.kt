/*
 * Wraps a barcode as its display value and optional bounding box, filled during construction by
 * methods looked up on a runtime-resolved class.
 */
package ai.jalbevan.passiosdk

import android.graphics.Rect
import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeData(barcodeObject: Barcode) {

    lateinit var value: String
    var boundingBox: Rect? = null

    init {
        parseBarcode(barcodeObject)
    }

    // Reads the barcode's fields reflectively through the barcode class resolved at runtime.
    fun parseBarcode(barcode: Barcode) {
        val barcodeClass = BarcodeReflection.getBarcodeClass()
        val displayValueMethod = BarcodeReflection.getDisplayValueMethod(barcodeClass)
        val boundingBoxClassMethod = BarcodeReflection.getBoundingBoxMethod(barcodeClass)

        val castedBarcode = barcodeClass.cast(barcode)

        // The display value must be a non-null String or the cast throws; the bounding box may be
        // null.
        value = displayValueMethod.invoke(castedBarcode) as String
        boundingBox = boundingBoxClassMethod.invoke(castedBarcode) as Rect?
    }
}
