/*
 * Turns a raw JSON string into a MealJson when invoked.
 */
package ai.jalbevan.passiosdk

object MealJsonFactory : (String) -> MealJson {
  override fun invoke(json: String): MealJson {
    return MealJson(json)
  }
}
