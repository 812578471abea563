/*
 * Turns a raw JSON string into a MealJsonObject when invoked.
 */
package ai.jalbevan.passiosdk

internal object MealJsonObjectFactory : (String) -> MealJsonObject {
  override fun invoke(json: String): MealJsonObject {
    return MealJsonObject(json)
  }
}
