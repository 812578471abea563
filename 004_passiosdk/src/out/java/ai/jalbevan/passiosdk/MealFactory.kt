package ai.jalbevan.passiosdk

/**
 * Builds a new Meal for each meta tag. The shared instance holds no state.
 */
class MealFactory: (String) -> Meal {
    override fun invoke(metaTag: String): Meal {
        return Meal(metaTag)
    }

    companion object {
        val instance = MealFactory()
    }

}
