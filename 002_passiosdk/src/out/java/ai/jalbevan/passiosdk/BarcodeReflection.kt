/*
 * Finds the ML Kit Barcode class and its getDisplayValue and getBoundingBox methods by reflection,
 * caching each result after the first lookup.
 */
package ai.jalbevan.passiosdk

import java.lang.reflect.Method

internal object BarcodeReflection {
    private var barcodeClass: Class<*>? = null
    private var displayValueMethod: Method? = null
    private var boundingBoxMethod: Method? = null

    fun getBarcodeClass(): Class<*> {
        if (barcodeClass == null) {
            // The first package name is tried, then the common one; if neither exists, the second
            // ClassNotFoundException propagates.
            barcodeClass = try {
                Class.forName("com.google.mlkit.vision.barcode.Barcode")
            } catch (_: ClassNotFoundException) {
                Class.forName("com.google.mlkit.vision.barcode.common.Barcode")
            }
        }
        return barcodeClass!!
    }

    /**
     * The class argument is used only on the first call; later calls return the cached Method
     * whatever class is passed.
     */
    fun getDisplayValueMethod(clazz: Class<*>): Method {
        if (displayValueMethod == null) {
            displayValueMethod = clazz.getMethod("getDisplayValue")
        }
        return displayValueMethod!!
    }

    fun getBoundingBoxMethod(clazz: Class<*>): Method {
        if (boundingBoxMethod == null) {
            boundingBoxMethod = clazz.getMethod("getBoundingBox")
        }
        return boundingBoxMethod!!
    }
}
