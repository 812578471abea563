/*
 * Builds a MealJson from a raw JSON string, for use as the factory passed to
 * JsonUtils.parseObject.
 */
package ai.jalbevan.passiosdk

internal object MealFactory : Function1<String, MealJson> {
    override fun invoke(json: String): MealJson {
        return MealJson(json)
    }
}
