/*
 * Litre unit with symbol "l" and coefficient 1.0.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Liters : Unit(Converter(1.0), "l")
