/*
 * Defines the microgram unit: coefficient 1e-9 relative to kilograms, symbol "ug".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Micrograms : Unit(Converter(1e-9), "ug")
