/*
 * Decigram unit "dg"; its coefficient 1.0e-4 is one ten-thousandth of the Kilograms coefficient.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Decigrams : Unit(Converter(coefficient = 1.0e-4), "dg")
