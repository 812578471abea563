/*
 * Defines kilograms as the mass base, coefficient 1, symbol "kg".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Kilograms : Unit(Converter(1.0), "kg")
