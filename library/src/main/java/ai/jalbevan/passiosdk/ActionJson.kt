/*
 * Parses one action object and exposes its action, meal time, date and items as lazy values, each
 * read from the parsed JSON on first access and then kept.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ActionJson(json: String) : JSONObject(json) {

    internal val actionLazy: Lazy<String> = lazy(ActionGetter(this))
    internal val mealTimeLazy: Lazy<String> = lazy(MealTimeLambda(this))
    internal val dateLazy: Lazy<String> = lazy(DateLazy(this))
    internal val itemsLazy: Lazy<List<AdvisorItemJson>> = lazy(ItemsReader(this))

}
