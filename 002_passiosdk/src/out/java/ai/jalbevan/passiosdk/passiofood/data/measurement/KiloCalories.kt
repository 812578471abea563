/*
 * Defines kilocalories as the energy base, coefficient 1, symbol "kcal".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object KiloCalories : Unit(Converter(1.0), "kcal")
