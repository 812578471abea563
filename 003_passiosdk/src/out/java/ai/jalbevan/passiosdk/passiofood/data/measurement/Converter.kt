/*
 * Holds one scale factor for a unit; its default of 1.0 matches Kilograms and KiloCalories.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

data class Converter(val coefficient: Double = 1.0)
