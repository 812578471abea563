/*
 * Base type for measurement units, pairing a Converter with a symbol; its companion resolves text
 * to a known unit object.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

import android.util.Log
import java.util.Locale

open class Unit(
    val converter: Converter = Converter(),
    val symbol: String = ""
) {
    companion object {
        fun unitFromString(symbol: String): Unit? {
            // Locale.ROOT keeps case folding the same on every device locale.
            val lowercased = symbol.lowercase(Locale.ROOT)
            return when {
                lowercased == Grams.symbol -> Grams
                lowercased == Kilograms.symbol -> Kilograms
                lowercased == Dekagrams.symbol -> Dekagrams
                lowercased == Decigrams.symbol -> Decigrams
                lowercased == Centigrams.symbol -> Centigrams
                lowercased == Milligrams.symbol -> Milligrams
                // "mcg" is accepted as an alias for Micrograms.
                lowercased == Micrograms.symbol || lowercased == "mcg" -> Micrograms
                lowercased == Milliliters.symbol -> Milliliters
                lowercased == KiloCalories.symbol -> KiloCalories
                lowercased == KiloJoule.symbol -> KiloJoule
                // "iu" returns a new default Unit with coefficient 1.0 and empty symbol, not null.
                lowercased == "iu" -> Unit()
                else -> null.also {
                    // Unknown symbols are logged and yield null, so callers must handle null.
                    Log.e("PAS-JalbevanUnit", "No known unit: $symbol")
                }
            }
        }
    }
}
