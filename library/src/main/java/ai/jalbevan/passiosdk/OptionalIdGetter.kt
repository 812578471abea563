/*
 * Reads "id" as a Long, returning null instead of propagating a JSONException thrown by getLong.
 */
package ai.jalbevan.passiosdk

import org.json.JSONException

internal class OptionalIdGetter(private val source: ParsedJson): () -> Long? {
    override fun invoke(): Long? {
        return try { source.getLong("id") } catch(e: JSONException) { null }
    }
}
