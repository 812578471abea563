package ai.jalbevan.passiosdk

internal class TypeLambda(private val item: BrandJson) : () -> String {
    override fun invoke(): String {
        // Throws JSONException when "type" is absent; ClassCastException if the item isn't a
        // JSONObject.
        return (item as org.json.JSONObject).getString("type")
    }

}
