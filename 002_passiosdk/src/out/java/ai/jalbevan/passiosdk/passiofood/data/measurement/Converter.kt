/*
 * Holds the multiplier that converts a unit's value to its base quantity; defaults to 1.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class Converter(val coefficient: Double = 1.0)
