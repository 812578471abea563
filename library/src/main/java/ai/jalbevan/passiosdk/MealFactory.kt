package ai.jalbevan.passiosdk

/**
 * Builds a new Meal for each meta tag. The shared instance holds no state.
 */
internal class MealFactory: (String) -> ParsedJsonPayload {
    override fun invoke(metaTag: String): ParsedJsonPayload {
        return ParsedJsonPayload(metaTag)
    }

    /**
     * Callers pass MealFactory itself as the (String) -> Meal function, which is this object.
     */
    companion object : Function1<String, ParsedJsonPayload> {
        val instance = MealFactory()

        /**
         * Holds no state, so one object serves every caller.
         */
        override operator fun invoke(p0: String) = ParsedJsonPayload(p0)
    }

}
