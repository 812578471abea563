/*
 * Converts JSON text into NutritionJson. PortionsGetter passes the shared instance to build each
 * entry in the portions list.
 */
package ai.jalbevan.passiosdk

internal class NutritionJsonFactory : (String) -> NutritionJson {
    override fun invoke(p1: String): NutritionJson {
        return NutritionJson(p1)
    }

    companion object {
        @JvmStatic
        val instance: NutritionJsonFactory = NutritionJsonFactory()
    }
}
