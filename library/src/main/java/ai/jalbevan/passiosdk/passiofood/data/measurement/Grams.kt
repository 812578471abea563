/*
 * Gram unit "g" with coefficient 1.0e-3, a thousandth of Kilograms, plus a constant full name.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

/**
 * Unit gram
 */
object Grams : Unit(Converter(coefficient = 1.0e-3), "g") {
    const val unitName = "gram"
}
