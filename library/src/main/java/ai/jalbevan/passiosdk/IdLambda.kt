package ai.jalbevan.passiosdk

internal class IdLambda(private val item: SourcedJson) : () -> String {
    override fun invoke(): String {
        // Throws JSONException when "id" is absent.
        return item.getString("id")
    }
}
