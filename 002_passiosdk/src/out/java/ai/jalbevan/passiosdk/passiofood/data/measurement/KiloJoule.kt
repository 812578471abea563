/*
 * Defines kilojoules, converted to kilocalories by the factor 0.239006, symbol "kj".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object KiloJoule : Unit(Converter(0.239006), "kj")
