/*
 * Milligram unit "mg"; its coefficient 1.0e-6 is one millionth of the Kilograms coefficient.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Milligrams : Unit(Converter(coefficient = 1.0e-6), "mg")
