/*
 * Describes a diet attribute by ID, name, description and default column, and offers one shared
 * unrestricted instance through its companion.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

internal data class DietAttribute(
    val attributeID: String,
    val name: String,
    val description: String,
    val defaultColumn: String
) {
    companion object {
        val UNRESTRICTED_DIET =
            DietAttribute("GENERAL", "none", "no preference", "default_alternative")
    }
}
