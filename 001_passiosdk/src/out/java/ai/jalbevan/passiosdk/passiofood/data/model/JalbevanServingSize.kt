/*
 * Pairs a serving quantity with its unit name; defaults are zero and an empty string.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanServingSize(val quantity: Double = 0.0, val unitName: String = "")
