package ai.jalbevan.passiosdk

object MealFactory : Function1<String, Meal> {
    /**
     * Holds no state, so one object serves every caller.
     */
    override operator fun invoke(p0: String) = Meal(p0)
}
