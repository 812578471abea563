/*
 * Reads a meal-log reply as a JSONObject. Each property is parsed on first access. A missing key
 * makes the JSONObject getter throw JSONException at that point. Each element of the "meal" array
 * becomes a FoodSearchResult built from its JSON text.
 */
package ai.jalbevan.passiosdk

import org.json.JSONArray
import org.json.JSONObject

internal class MealLogResponse(json: String) : JSONObject(json) {
  public final val mealTimeLabel: String by lazy {
    this.getString("mealTimeLabel")
  }

  private val mealTimeTitle: String by lazy {
    this.getString("mealTimeTitle")
  }

  public final val meals: List<FoodSearchResult> by lazy {
    val list : MutableList<FoodSearchResult> = ArrayList<FoodSearchResult>()
    val jArray : JSONArray = this.getJSONArray("meal")
    val length : Int = jArray.length()
    for (i in 0 until length) {
      val item : JSONObject = jArray.getJSONObject(i)
      list.add(FoodSearchResult(item.toString()))
    }
    list
  }
}
