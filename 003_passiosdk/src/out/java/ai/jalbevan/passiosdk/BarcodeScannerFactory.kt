package ai.jalbevan.passiosdk

/**
 * Factory class for creating BarcodeScanner instances.
 */
internal object BarcodeScannerFactory {
    /**
     * Creates a new ML Kit BarcodeScanner instance using reflection.
     *
     * @return A BarcodeScannerWrapper that wraps an ML Kit BarcodeScanner
     * @throws Throwable if reflection fails
     */
    fun createBarcodeScanner(): BarcodeScannerWrapper {
        // Create BarcodeScannerOptions.Builder
        val optionsBuilderClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScannerOptions\$Builder")
        val optionsBuilderConstructor = optionsBuilderClass.getDeclaredConstructor()
        val optionsBuilder = optionsBuilderConstructor.newInstance()

        // Set barcode formats
        val barcodeClass = BarcodeReflection.getBarcodeClass()
        // The format constants are static fields, so get(null) reads them without an instance;
        // each is cast to Int below.
        val formatEAN13 = barcodeClass.getDeclaredField("FORMAT_EAN_13").get(null)
        val formatEAN8 = barcodeClass.getDeclaredField("FORMAT_EAN_8").get(null)
        val formatUPCE = barcodeClass.getDeclaredField("FORMAT_UPC_E").get(null)
        val formatUPCA = barcodeClass.getDeclaredField("FORMAT_UPC_A").get(null)

        // A Java int vararg shows up to reflection as a primitive int parameter followed by an
        // int[] parameter, hence Int::class.java and IntArray::class.java.
        val setBarcodeFormatsMethod = optionsBuilderClass.getDeclaredMethod(
            "setBarcodeFormats",
            Int::class.java,
            IntArray::class.java
        )

        // setBarcodeFormats takes the first format plus a vararg array of the others
        val formatFirst = formatEAN13 as Int
        val formatRest = intArrayOf(formatEAN8 as Int, formatUPCE as Int, formatUPCA as Int)
        // formatRest is passed as one argument filling the int[] slot, so the scanner accepts
        // EAN-13, EAN-8, UPC-E and UPC-A.
        setBarcodeFormatsMethod.invoke(optionsBuilder, formatFirst, formatRest)

        // Build the options
        val buildMethod = optionsBuilderClass.getMethod("build")
        val barcodeScannerOptions = buildMethod.invoke(optionsBuilder)

        // Get BarcodeScanning client
        val barcodeScanningClass = Class.forName("com.google.mlkit.vision.barcode.BarcodeScanning")
        // getClient is looked up by the runtime class of the built options; the !! throws if build
        // returned null.
        val getClientMethod = barcodeScanningClass.getMethod("getClient", barcodeScannerOptions!!::class.java)
        val barcodeScanner = getClientMethod.invoke(null, barcodeScannerOptions)

        return BarcodeScannerWrapper(barcodeScanner)
    }
}
