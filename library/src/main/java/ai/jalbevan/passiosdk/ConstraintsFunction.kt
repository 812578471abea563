package ai.jalbevan.passiosdk

/**
 * Factory that builds a FoodPortionJson from a raw JSON string.
 */
internal object ConstraintsFactory : (String) -> FoodPortionJson {
  override fun invoke(json: String): FoodPortionJson {
    return FoodPortionJson(json)
  }
}
