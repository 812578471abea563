/*
 * Defines milliliters with the same coefficient as grams (1e-3), symbol "ml".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Milliliters : Unit(Converter(1e-3), "ml")
