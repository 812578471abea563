/*
 * Kilocalorie unit "kcal" with coefficient 1.0, the value the KiloJoule coefficient is a fraction
 * of.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object KiloCalories : Unit(Converter(coefficient = 1.0), "kcal")
