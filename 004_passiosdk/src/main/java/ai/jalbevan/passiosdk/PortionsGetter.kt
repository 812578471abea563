package ai.jalbevan.passiosdk


internal class PortionsGetter(
    private val source: JsonFoodItem
) : Function0<List<LazyJsonObject5>?> {

    override fun invoke(): List<LazyJsonObject5>? {
        // Each invocation parses "portions" again through FoodPortionJsonConstructor.
        return JsonUtils.parseListOrNull(source, "portions", FoodPortionJsonConstructor)
    }
}
