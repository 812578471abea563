/*
 * Parses a JSON string into MealTimeJson; instance shares one function object.
 */
package ai.jalbevan.passiosdk

public class ResultFactory : (String) -> MealTimeJson {
    override fun invoke(json: String): MealTimeJson = MealTimeJson(json)

    public companion object {
        public val instance: (String) -> MealTimeJson = ResultFactory()
    }
}
