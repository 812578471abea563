/*
 * Adds lazy fields for one advisor item on top of the brand fields: ingredient name, portion size,
 * gram weight, meal name and component name. Only the meal name and the component name may be
 * null.
 */
package ai.jalbevan.passiosdk

internal class AdvisorItemJson(json: String) : BrandJson(json) {

    internal val ingredientNameLazy: Lazy<String> = lazy(IngredientNameProvider(this))
    internal val portionSizeLazy: Lazy<String> = lazy(PortionSizeReader(this))
    internal val weightGramsLazy: Lazy<Double> = lazy(WeightGramsLambda(this))
    internal val mealNameLazy: Lazy<String?> = lazy(MealNameLazy(this))
    internal val componentNameLazy: Lazy<String?> = lazy(ComponentNameGetter(this))

}
