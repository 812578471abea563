package ai.jalbevan.passiosdk.passiofood

/**
 * Enum class is used to specify the image resolution.
 */
enum class JalbevanImageResolution {
    /**
     * Reordering these constants changes their ordinal values and compareTo results.
     */
    RES_512, RES_1080, FULL
}
