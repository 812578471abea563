package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * One entry of a search response's "alternatives" array, kept as its JSON (AlternativesListProvider
 * builds the list; nothing reads its fields).
 */
internal class AlternativeJson(json: String) : JSONObject(json)
