/*
 * Milliliter unit "ml"; its coefficient 0.001 is the same value that Grams uses.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Milliliters : Unit(Converter(coefficient = 0.001), "ml")
