/*
 * Defines the decigram unit: coefficient 1e-4 relative to kilograms, symbol "dg".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Decigrams : Unit(Converter(1e-4), "dg")
