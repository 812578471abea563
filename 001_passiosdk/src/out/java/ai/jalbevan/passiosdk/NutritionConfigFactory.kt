/*
 * Builds a NutritionConfig from JSON text. The companion exposes one shared instance, which is
 * static for Java callers.
 */
package ai.jalbevan.passiosdk

class NutritionConfigFactory: (String) -> NutritionConfig {
    override fun invoke(json: String): NutritionConfig {
        return NutritionConfig(json)
    }
    companion object {
        @JvmStatic
        val instance = NutritionConfigFactory()
    }
}
