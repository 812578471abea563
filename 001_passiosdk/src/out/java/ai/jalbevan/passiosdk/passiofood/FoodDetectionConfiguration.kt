package ai.jalbevan.passiosdk.passiofood

/**
 * Configuration for food detection settings
 *
 * This class controls which detection modes are enabled
 *
 * @property framesPerSecond The rate at which frames are sampled
 * @property detectVisual Whether to run visual food detection
 * @property detectBarcodes Whether to scan barcodes
 */
data class FoodDetectionConfiguration(
	var framesPerSecond: JalbevanSDK.FramesPerSecond = JalbevanSDK.FramesPerSecond.TWO,
	var detectVisual: Boolean = true,
	var detectBarcodes: Boolean = false
)
