/*
 * Reads the required source field with getString, which throws JSONException when the field is
 * absent.
 */
package ai.jalbevan.passiosdk

internal class SourceGetter(private val source: SourcedJson) : () -> String {

    override fun invoke(): String {
        return source.getString("source")
    }

}
