/*
 * Defines a base unit that pairs a Converter with a display symbol, plus a lookup that turns text
 * into one of the predefined unit objects. The lookup lowercases the input, compares it against
 * each object's symbol, and returns null after logging when nothing matches.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

import ai.jalbevan.passiosdk.PasLog
import java.util.Locale

open class Unit(
    val converter: Converter = Converter(),
    val symbol: String = ""
) {


    companion object {
        fun unitFromString(symbol: String): Unit? {
            // The root locale keeps lowercasing the same on every device language.
            val lowerSymbol = symbol.toLowerCase(Locale.ROOT)
            // The first matching branch wins, so units sharing a symbol resolve to the earlier
            // one.
            return when (lowerSymbol) {
                Grams.symbol -> Grams
                Kilograms.symbol -> Kilograms
                Dekagrams.symbol -> Dekagrams
                Decigrams.symbol -> Decigrams
                Centigrams.symbol -> Centigrams
                Milligrams.symbol -> Milligrams
                Micrograms.symbol -> Micrograms
                Milliliters.symbol -> Milliliters
                KiloCalories.symbol -> KiloCalories
                KiloJoule.symbol -> KiloJoule
                "iu" -> Unit() // International units get an empty unit without conversion
                else -> {
                    // The log shows the caller's original casing.
                    PasLog.error("JalbevanUnit", "No known unit: $symbol")
                    return null
                }
            }
        }
    }
}
