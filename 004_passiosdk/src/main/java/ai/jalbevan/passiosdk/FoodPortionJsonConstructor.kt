package ai.jalbevan.passiosdk

/**
 * Lets LazyJsonObject5 construction be passed as a String-to-object function.
 */
internal object FoodPortionJsonConstructor : (String) -> LazyJsonObject5 {
    override fun invoke(value: String): LazyJsonObject5 = LazyJsonObject5(value)
}
