/*
 * Sends an authorised GET for meal-time suggestions through the network manager. loadSuggestions
 * first requests a token and gives both of its outcomes to one shared result handler.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

internal object MealSuggestionFetcher {

    fun fetchSuggestions(mealTime: JalbevanMealTime, accessToken: String, includeLogged: Boolean, locale: String?, callback: (Any) -> Unit) {
        val suggestionsUrl = NativeUtils.getInstance().nativeGetSuggestionURL(includeLogged)
        // The token is sent as given, with no scheme prefix. Localization-ISO is added only when
        // the locale is non-null.
        val headers: MutableList<Pair<String, String>> = mutableListOf("Authorization" to accessToken)
        if (locale != null) {
            headers.add("Localization-ISO" to locale)
        }
        // The meal name is appended straight to the native URL, with no separator added here.
        val task = HttpGetTask("$suggestionsUrl${mealTime.mealName}", headers)
        NetworkManager.getInstance().executeNamed(task, MealSuggestionsCallback(mealTime, locale, callback, includeLogged), "fetchSuggestions")
    }

    fun loadSuggestions(mealTime: JalbevanMealTime, locale: String?, callback: (Any) -> Unit, autoRetry: Boolean) {
        val handler: MealTimeResultHandler = MealTimeResultHandler(mealTime, locale, callback, autoRetry)
        TokenServiceProvider.getInstance().requestToken(autoRetry, TokenCallback(handler), CallbackAdapter(handler))
    }
}
