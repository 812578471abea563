package ai.jalbevan.passiosdk

/**
 * Parses one element of the "nutrients" array into a NutrientRecord.
 */
object FoodItemFactory : (String) -> NutrientRecord {

    override fun invoke(input: String): NutrientRecord {
        return NutrientRecord(input)
    }

}
