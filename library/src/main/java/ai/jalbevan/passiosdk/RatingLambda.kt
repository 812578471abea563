/*
 * Reads the integer "rating" and returns null when getInt throws JSONException, for example on a
 * missing key.
 */
package ai.jalbevan.passiosdk

import org.json.JSONException

internal class RatingLambda(private val food: LazyFoodJson) : () -> Int? {
    override fun invoke(): Int? = try {
        food.getInt("rating")
    } catch (e: JSONException) {
        null
    }
}
