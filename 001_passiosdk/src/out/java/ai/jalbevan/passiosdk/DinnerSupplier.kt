/*
 * When invoked, parses the "dinner" field of the MealJson into RecipesJson.
 */
package ai.jalbevan.passiosdk

class DinnerSupplier(private val source: MealJson) : () -> RecipesJson {
    override fun invoke(): RecipesJson {
        return JsonUtils.parseObject(source, "dinner", RecipesJsonFactory)
    }
}
