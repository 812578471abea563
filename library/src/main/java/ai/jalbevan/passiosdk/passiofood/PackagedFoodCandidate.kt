/*
 * Pairs a packaged food code with a float confidence value.
 */
package ai.jalbevan.passiosdk.passiofood

data class PackagedFoodCandidate(
    val packagedFoodCode: String,
    val confidence: Float
)
