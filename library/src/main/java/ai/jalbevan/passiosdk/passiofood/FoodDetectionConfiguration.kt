/*
 * Holds mutable detection settings that default to TWO frames per second, with visual detection on
 * and barcode and packaged-food detection off.
 */
package ai.jalbevan.passiosdk.passiofood

data class FoodDetectionConfiguration(var framesPerSecond: JalbevanSDK.FramesPerSecond = JalbevanSDK.FramesPerSecond.TWO, var detectVisual: Boolean = true, var detectBarcodes: Boolean = false, var detectPackagedFood: Boolean = false)
