/*
 * Defines the ounce unit: coefficient 0.0283495 relative to kilograms, symbol "oz".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Ounce : Unit(Converter(0.0283495), "oz")
