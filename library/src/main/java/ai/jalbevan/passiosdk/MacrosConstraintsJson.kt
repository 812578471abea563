/*
 * A JSON object whose constraints lookup and macros getter are built lazily on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class MacrosConstraintsJson(json: String) : JSONObject(json) {
    val constraintsLookup = lazy(ConstraintsLookup(this))
    val macrosGetter = lazy(MacrosGetter(this))
}
