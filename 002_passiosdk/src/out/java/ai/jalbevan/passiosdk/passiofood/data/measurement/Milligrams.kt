/*
 * Defines the milligram unit: coefficient 1e-6 relative to kilograms, symbol "mg".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Milligrams : Unit(Converter(1e-6), "mg")
