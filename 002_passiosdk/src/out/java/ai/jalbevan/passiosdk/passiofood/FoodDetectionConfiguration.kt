package ai.jalbevan.passiosdk.passiofood

/**
 * Class representing food detection configuration
 *
 * @property framesPerSecond [JalbevanSDK.FramesPerSecond] for food detection
 * @property detectVisual set true to enable visual detection
 * @property detectBarcodes set true to enable detection of barcodes
 * @property detectPackagedFood set true to enable packaged food candidate resolution
 */
data class FoodDetectionConfiguration(

        var framesPerSecond: JalbevanSDK.FramesPerSecond = JalbevanSDK.FramesPerSecond.TWO,

        var detectVisual: Boolean = true,

        var detectBarcodes: Boolean = false,

        var detectPackagedFood: Boolean = false
)
