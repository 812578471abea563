package ai.jalbevan.passiosdk

object NutritionHnnFileType : DatasetSource {
    override val name: String
        get() = "jalbevan_nutrition_HNN"
    /**
     * Returns null: this dataset has no other source to fall back to.
     */
    override fun fallback(): DatasetSource? = null
}
