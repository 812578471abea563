/*
 * Reads the "breakfast" object of the daily meals JSON as a MealJson through MealFactory.
 */
package ai.jalbevan.passiosdk

internal class BreakfastGetter(
    private val profile: DailyMealsJson
) : Function0<MealJson> {
    override fun invoke(): MealJson {
        return JsonUtils.parseObject(profile, "breakfast", MealFactory) as MealJson
    }
}
