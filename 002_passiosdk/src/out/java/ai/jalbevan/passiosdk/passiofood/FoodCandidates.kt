package ai.jalbevan.passiosdk.passiofood

/**
 * Class representing complete set of food detection candidates
 *
 * @property detectedCandidates visual candidates, see [FoodDetectionConfiguration.detectVisual]
 * @property barcodeCandidates barcode candidates, see [FoodDetectionConfiguration.detectBarcodes]
 * @property packagedFoodCandidates packaged food candidates, see [FoodDetectionConfiguration.detectPackagedFood]
 * @see BarcodeCandidate
 */
data class FoodCandidates(

        val detectedCandidates: List<DetectedCandidate>? = null,

        val barcodeCandidates: List<BarcodeCandidate>? = null,

        val packagedFoodCandidates: List<PackagedFoodCandidate>? = null
)
