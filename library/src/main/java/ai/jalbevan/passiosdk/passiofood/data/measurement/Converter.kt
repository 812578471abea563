/*
 * Holds the numeric coefficient for a unit, defaulting to 1.0.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class Converter(val coefficient: Double = 1.0)
