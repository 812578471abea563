package ai.jalbevan.passiosdk

internal class IdLambda(private val item: SourcedJson) : () -> String {
    override fun invoke(): String {
        // Throws JSONException when "id" is absent; ClassCastException if the item isn't a
        // JSONObject.
        return (item as org.json.JSONObject).getString("id")
    }
}
