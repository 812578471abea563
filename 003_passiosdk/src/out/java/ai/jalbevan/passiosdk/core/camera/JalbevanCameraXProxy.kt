/*
 * Declares the 16:9 and 4:3 aspect ratios as double values.
 */
package ai.jalbevan.passiosdk.core.camera

private const val RATIO_16_9_VALUE: Double = 16.0 / 9.0
private const val RATIO_4_3_VALUE: Double = 4.0 / 3.0
