/*
 * Kilojoule unit "kj"; coefficient 0.239006 means one kilojoule scales to about 0.239 of a
 * kilocalorie.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object KiloJoule : Unit(Converter(coefficient = 0.239006), "kj")
