/*
 * Dekagram unit "dag"; its coefficient 1.0e-2 is one hundredth of the Kilograms coefficient.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Dekagrams : Unit(Converter(coefficient = 1.0e-2), "dag")
