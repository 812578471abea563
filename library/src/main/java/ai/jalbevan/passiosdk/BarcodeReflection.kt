package ai.jalbevan.passiosdk

import java.lang.reflect.Method

/**
 * The ML Kit Barcode class may be found either in the barcode package or in the barcode.common package.
 * Reflection is used so the code runs with either one, and the looked-up class and methods are cached.
 */
internal object BarcodeReflection {

    private var barcodeClass: Class<*>? = null
    private var displayValueMethod: Method? = null
    private var boundingBoxMethod: Method? = null

    /**
     * The first call resolves and caches the class. If neither package exists, the second
     * ClassNotFoundException propagates.
     */
    fun getBarcodeClass(): Class<*> {
        if (barcodeClass == null) {
            barcodeClass = try {
                Class.forName("com.google.mlkit.vision.barcode.Barcode")
            } catch (ex: ClassNotFoundException) {
                Class.forName("com.google.mlkit.vision.barcode.common.Barcode")
            }
        }
        return barcodeClass!!
    }

    /**
     * The method is cached from the first class passed, and later clazz arguments are ignored. The
     * same applies to getBoundingBoxMethod.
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
