/*
 * Singleton function that builds a NutritionJson from a JSON string, used as the constructor
 * passed to JsonUtils.parseObject.
 */
package ai.jalbevan.passiosdk

internal object PortionConstructorRef : (String) -> NutritionJson {
    override fun invoke(p0: String): NutritionJson = NutritionJson(p0)
}
