package ai.jalbevan.passiosdk


internal class PortionsGetter(
    private val source: JsonFoodItem
) : Function0<List<FoodPortionJson>?> {

    override fun invoke(): List<FoodPortionJson>? {
        // Each invocation parses "portions" again through FoodPortionJsonConstructor.
        return JsonUtils.parseListOrNull(source, "portions", FoodPortionJsonConstructor)
    }
}
