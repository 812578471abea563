/*
 * Defines a base unit holding a Converter and a symbol, plus a lookup that maps a symbol string to
 * one of the predefined unit instances, logging an error and returning null for unknown symbols.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

import android.util.Log

/**
 * Unit of measurement (like kilocalories, kilograms, milliliters etc.)
 */
open class Unit(val converter: Converter = Converter(), val symbol: String = "") {
    companion object {
        fun unitFromString(symbol: String): Unit? {
            // The input is lowercased before it is compared with each unit's symbol, and "iu"
            // yields a new base Unit with the default converter.
            return when (symbol.lowercase()) {
                Grams.symbol -> Grams
                Kilograms.symbol -> Kilograms
                Dekagrams.symbol -> Dekagrams
                Decigrams.symbol -> Decigrams
                Centigrams.symbol -> Centigrams
                Milligrams.symbol -> Milligrams
                // The alias "mcg" also resolves to Micrograms.
                Micrograms.symbol, "mcg" -> Micrograms
                Milliliters.symbol -> Milliliters
                KiloCalories.symbol -> KiloCalories
                KiloJoule.symbol -> KiloJoule
                "iu" -> Unit()
                else -> {
                    Log.e("PAS-JalbevanUnit", "No known unit: $symbol")
                    return null
                }
            }
        }
    }
}
