/*
 * Returns the internalId string and throws JSONException when it is missing.
 */
package ai.jalbevan.passiosdk

internal class InternalIdGetter(private val source: SearchResponseItem): Function0<String> {

    @Override
    override fun invoke(): String {
        return source.getString("internalId")
    }

}
