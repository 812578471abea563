/*
 * Describes one diet attribute by ID, name, description and column, and its companion provides one
 * shared instance with no restriction.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

data class DietAttribute(
    val attributeID: String,
    val name: String,
    val description: String,
    val defaultColumn: String
) {
    companion object {
        val UNRESTRICTED_DIET = DietAttribute(
            "GENERAL",
            "none",
            "no preference",
            "default_alternative"
        )
    }
}
