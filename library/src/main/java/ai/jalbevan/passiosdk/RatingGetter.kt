/*
 * Reads rating as an int and returns null whenever getInt throws JSONException, such as when the
 * field is missing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONException

internal class RatingGetter(private val source: RecipeData): Function0<Int?> {
    @Override
    override fun invoke(): Int? {
        return try {
            source.getInt("rating")
        } catch (ex: JSONException) {
            // optional value
            null
        }
    }

}
