/*
 * Returns the "name" field of a JsonFoodItem, read with optString, each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class NameGetter(
  private val json: JsonFoodItem
): () -> String {
  override fun invoke(): String {
    return this
      .json
      .optString("name")
  }
  
}
