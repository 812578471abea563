package ai.jalbevan.passiosdk.passiofood

/**
 * Candidate class for Packaged-Food detection
 */
data class PackagedFoodCandidate(
    /**
     * Packaged-Code that was detected
     */
    public val packagedFoodCode: String,
    /**
     * Confidence of the detection
     */
    public val confidence: Float,
)
