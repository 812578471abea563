/*
 * Centigram unit "cg"; its coefficient 1.0e-5 is one hundred-thousandth of the Kilograms
 * coefficient.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Centigrams : Unit(Converter(coefficient = 1.0e-5), "cg")
