package ai.jalbevan.passiosdk.passiofood

/**
 * Container for food detection results from various sources
 *
 * @property detectedCandidates Candidates from visual food detection.
 * @property barcodeCandidates Candidates from barcode scanning.
 *                             Contains BarcodeCandidate objects with barcode strings and locations
 * @property packagedFoodCandidates Candidates from packaged food detection.
 *                                  Contains PackagedFoodCandidate objects
 */
data class FoodCandidates(
	val detectedCandidates: List<DetectedCandidate>? = null,
	val barcodeCandidates: List<BarcodeCandidate>? = null,
	val packagedFoodCandidates: List<PackagedFoodCandidate>? = null,
)
