/*
 * Defines the ounce unit with symbol "oz" and its converter coefficient.
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Ounce: Unit(
    converter = Converter(0.0283495), symbol="oz"
)
