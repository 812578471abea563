/*
 * Pairs a conversion coefficient with a symbol and maps symbol strings to the matching unit
 * objects.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

import ai.jalbevan.passiosdk.Logger

open class Unit(val converter: Converter = Converter(), val symbol: String = "") {
    companion object {
        fun unitFromString(symbol: String): Unit? {
            // The input is lowercased before matching, so "MG" and "mg" both resolve to
            // Milligrams.
            val symb = symbol.lowercase()
            val units = listOf(
                Grams, Kilograms,
                Dekagrams, Decigrams, Centigrams, Milligrams,
                Micrograms, Milliliters, KiloCalories,
                KiloJoule
            )
            units.firstOrNull { symb == it.symbol }?.let {
                return it
            } ?: run {
                // The input "iu" yields a new default Unit with coefficient 1 and an empty symbol.
                if (symb == "iu") {
                    return Unit()
                }
            }
            // Any other symbol is logged and gives null.
            Logger.log("JalbevanUnit", "No known unit: $symbol")
            return null
        }
    }
}
