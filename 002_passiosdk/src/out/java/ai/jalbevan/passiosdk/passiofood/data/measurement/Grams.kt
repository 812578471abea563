/*
 * Defines the gram unit: coefficient 1e-3 relative to kilograms, symbol "g".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Grams : Unit(Converter(1e-3), "g") {
    const val unitName = "gram"
}
