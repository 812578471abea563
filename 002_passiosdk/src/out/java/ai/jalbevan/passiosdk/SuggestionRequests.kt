/*
 * Requests meal-time food suggestions over the network. fetchSuggestionsWithCallback first asks
 * TokenServiceFactory for an authorization token and routes either the token or the failure
 * message to one MealSuggestionsHandler. fetchSuggestions builds an HTTP GET to the
 * native-supplied suggestion base URL plus the meal name, carrying the token and an optional
 * localization header. It queues that request on NetworkExecutor under the name fetchSuggestions,
 * together with a SuggestionFetcher built from the same arguments.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

internal object SuggestionRequests {
    fun fetchSuggestions(
        mealTime: JalbevanMealTime,
        token: String,
        shared: Boolean,
        localization: String?,
        callback: (List<JalbevanFoodItem>?) -> Unit
    ) {
        val instance = NativeUtils.getInstance()
        val baseURL = instance.nativeGetSuggestionURL(shared)
        // The meal name is concatenated with no separator added here.
        val fullURL = baseURL + mealTime.mealName
        val headers = ArrayList<Pair<String, String>>()
        headers.add(Pair("Authorization", token))
        // The Localization-ISO header is sent only when a localization is given.
        if (localization != null) {
            headers.add(Pair("Localization-ISO", localization))
        }
        NetworkExecutor.instance.enqueueNamed(
            HttpGetRequest(fullURL, headers),
            SuggestionFetcher(mealTime, localization, callback, shared),
            "fetchSuggestions"
        )
    }

    fun fetchSuggestionsWithCallback(
        mealTime: JalbevanMealTime,
        localizationISO: String?,
        callback: (List<JalbevanFoodItem>?) -> Unit,
        shared: Boolean
    ) {
        // The same handler instance receives whichever outcome the token service reports: the
        // token, or the failure message.
        MealSuggestionsHandler(mealTime, localizationISO, callback, shared).let {
            TokenServiceFactory.instance.fetchToken(
                shared,
                TokenCallbackAdapter { token ->
                    it.onTokenRetrieved(token)
                },
                NullTokenAdapter { message ->
                    it.onTokenFailed(message)
                }
            )
        }
    }

}
