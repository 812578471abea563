package ai.jalbevan.passiosdk

/**
 * Lets FoodPortionJson construction be passed as a String-to-object function.
 */
internal object FoodPortionJsonConstructor : (String) -> FoodPortionJson {
    override fun invoke(value: String): FoodPortionJson = FoodPortionJson(value)
}
