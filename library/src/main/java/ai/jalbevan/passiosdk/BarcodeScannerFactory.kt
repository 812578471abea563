/*
 * Builds an ML Kit barcode scanner entirely through reflection. The scanner only accepts EAN-13,
 * EAN-8, UPC-E and UPC-A, and the client is wrapped in BarcodeScannerWrapper. The Barcode class is
 * looked up once and kept in ReflectionCache.cachedClass, trying the first package name before the
 * common package.
 */
package ai.jalbevan.passiosdk

internal object BarcodeScannerFactory {
    fun createScanner(): BarcodeScannerWrapper {
        val builderClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScannerOptions\$Builder")
        val builder = builderClass.getDeclaredConstructor().newInstance()
        if (ReflectionCache.cachedClass == null) {
            try {
                ReflectionCache.cachedClass = Class.forName("com.google.mlkit.vision.barcode.Barcode")
            } catch (e: ClassNotFoundException) {
                // Fall back to the alternative package of the Barcode class
                ReflectionCache.cachedClass = Class.forName("com.google.mlkit.vision.barcode.common.Barcode")
            }
        }
        // Non-null here: either a lookup succeeded, or the second Class.forName threw out of the
        // method.
        val barcodeClass = ReflectionCache.cachedClass!!
        // The format constants are static fields, so they are read with a null receiver.
        val ean13 = barcodeClass.getDeclaredField("FORMAT_EAN_13").get(null)
        val ean8 = barcodeClass.getDeclaredField("FORMAT_EAN_8").get(null)
        val upcE = barcodeClass.getDeclaredField("FORMAT_UPC_E").get(null)
        val upcA = barcodeClass.getDeclaredField("FORMAT_UPC_A").get(null)
        val formats = intArrayOf(ean13 as Int, ean8 as Int, upcE as Int, upcA as Int)
        val m = builderClass.getDeclaredMethod(
            "setBarcodeFormats",
            Integer.TYPE,
            IntArray::class.java
        )
        // setBarcodeFormats takes one int plus an int array, so formats[0] goes alone and indices
        // 1 to 3 go as the array.
        m.invoke(builder, formats[0], formats.copyOfRange(1, 4))
        val buildM = builderClass.getMethod("build")
        val options = buildM.invoke(builder)
        val scanningClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScanning")
        // getClient is found by the options object's runtime class.
        val getClientM = scanningClass.getMethod("getClient", options.javaClass)
        val scanner = getClientM.invoke(null, options)
        return BarcodeScannerWrapper(scanner)
    }
}
