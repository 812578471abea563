/*
 * Builds an ML Kit barcode scanner entirely through reflection, limited to the EAN-13, EAN-8,
 * UPC-E and UPC-A formats, and wraps the client in BarcodeScannerWrapper. Each format constant is
 * read from the class that BarcodeReflection returns and must unbox to Int.
 */
package ai.jalbevan.passiosdk

internal object BarcodeScannerFactory {
    fun createBarcodeScanner(): BarcodeScannerWrapper {
        val builderClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScannerOptions\$Builder")
        val builder = builderClass.getDeclaredConstructor().newInstance()

        val barcodeClass = BarcodeReflection.getBarcodeClass()
        val ean13 = barcodeClass.getDeclaredField("FORMAT_EAN_13").get(null)
        val ean8 = barcodeClass.getDeclaredField("FORMAT_EAN_8").get(null)
        val upce = barcodeClass.getDeclaredField("FORMAT_UPC_E").get(null)
        val upca = barcodeClass.getDeclaredField("FORMAT_UPC_A").get(null)

        val formats = intArrayOf(ean13 as Int, ean8 as Int, upce as Int, upca as Int)

        // setBarcodeFormats takes one int plus a varargs array, so the first format goes alone and
        // the other three go as the array.
        builderClass.getDeclaredMethod("setBarcodeFormats", Int::class.javaPrimitiveType, IntArray::class.java)
            .invoke(builder, formats[0], formats.copyOfRange(1, formats.size))

        val options = builderClass.getMethod("build").invoke(builder)
        val scannerClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScanning")
        val getClientMethod = scannerClass.getMethod("getClient", options.javaClass)
        return BarcodeScannerWrapper(getClientMethod.invoke(null, options))
    }
}
