package ai.jalbevan.passiosdk

internal class TypeLambda(private val item: BrandJson) : () -> String {
    override fun invoke(): String {
        // Throws JSONException when "type" is absent.
        return item.getString("type")
    }

}
