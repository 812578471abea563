/*
 * Kilogram unit "kg" with coefficient 1.0; every other mass coefficient is a power-of-ten fraction
 * of it.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Kilograms : Unit(Converter(coefficient = 1.0), "kg")
