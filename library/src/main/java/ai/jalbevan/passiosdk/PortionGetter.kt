/*
 * Reads the required portion object; the !! throws NullPointerException when getObjectOrNull
 * returns null.
 */
package ai.jalbevan.passiosdk

internal class PortionGetter(private val source: NutritionPreview): Function0<FoodPortionJson> {

    @Override
    override fun invoke(): FoodPortionJson {
        return getObjectOrNull(
            source, "portion", FoodPortionJsonConstructor
        )!!
    }

}
