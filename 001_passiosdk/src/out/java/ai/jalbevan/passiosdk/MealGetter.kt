/*
 * Reads the "meal" list from the source, building each item with MealJsonObjectFactory.
 */
package ai.jalbevan.passiosdk

class MealGetter(
    private val source: DayPlanJson,
  ) : () -> List<MealJsonObject>? {
    override fun invoke(): List<MealJsonObject>? {
      return JsonUtils.parseListOrEmpty(source, "meal", MealJsonObjectFactory)
    }
  }
