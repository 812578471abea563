/*
 * Lists the image resolutions available: two fixed sizes or full resolution.
 */
package ai.jalbevan.passiosdk.passiofood

enum class JalbevanImageResolution {
    RES_512,
    RES_1080,
    /**
     * Full resolution
     */
    FULL,
}
