/*
 * Microgram unit "ug"; its coefficient 1.0e-9 is one billionth of the Kilograms coefficient.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Micrograms : Unit(Converter(coefficient = 1.0e-9), "ug")
