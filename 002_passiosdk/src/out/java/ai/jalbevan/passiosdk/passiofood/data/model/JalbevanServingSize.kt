/*
 * Serving quantity and unit name, defaulting to zero and an empty name.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanServingSize(val quantity: Double = 0.0, val unitName: String = "")
