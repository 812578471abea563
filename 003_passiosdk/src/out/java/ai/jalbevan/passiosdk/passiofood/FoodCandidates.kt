/*
 * Bundles the detected, barcode and packaged-food candidate lists, each null unless supplied.
 */
package ai.jalbevan.passiosdk.passiofood

public data class FoodCandidates(public val detectedCandidates: List<DetectedCandidate>? = null, public val barcodeCandidates: List<BarcodeCandidate>? = null, public val packagedFoodCandidates: List<PackagedFoodCandidate>? = null)
