/*
 * Exposes fields of a JSON record as lazy properties, each parsed once on first read by its getter
 * object.
 */
package ai.jalbevan.passiosdk

internal class FoodItemJson2(json: String) : LazyJsonRecord(json) {
    val name by lazy(IngredientNameLazy(this))
    val id by lazy(PortionSizeProvider(this))
    val weightGrams by lazy(WeightGramsGetter(this))
    val type by lazy(MealNameLazy(this))
    val source by lazy(ComponentNameLazy(this))
}
