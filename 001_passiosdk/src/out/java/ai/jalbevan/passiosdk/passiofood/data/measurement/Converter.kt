/*
 * Holds the multiplier a Unit applies to values; defaults to one.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class Converter(
    val coefficient: Double = 1.0
)
