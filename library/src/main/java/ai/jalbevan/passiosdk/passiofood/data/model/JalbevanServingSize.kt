/*
 * Pairs a numeric serving quantity with the name of its unit.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

public data class JalbevanServingSize(
    val quantity: Double = 0.0,
    val unitName: String = "",
)
