package ai.jalbevan.passiosdk

internal class PortionGetter(private val source: NutritionPreview): Function0<LazyJsonObject5> {

    @Override
    override fun invoke(): LazyJsonObject5 {
        // A missing "portion" throws NullPointerException from the !! below; portion is required.
        return getObjectOrNull(
            source, "portion", FoodPortionJsonConstructor
        )!!
    }

}
