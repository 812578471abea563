/*
 * Builds authorized GET requests for meal plan data and hands them to the shared NetworkManager,
 * which reports back through handler objects wrapping the caller's callback. fetchMealPlanForDay
 * and fetchMealPlans take a token directly. fetchMealPlansWithCallback and fetchByLabel first ask
 * TokenService for one, passing the same lambda object to both adapters. parseMealTime maps a meal
 * time string to a JalbevanMealTime.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

internal object MealPlanApi {

    fun fetchMealPlanForDay(token: String, label: String, planId: Int, forceDownload: Boolean, lang: String?, callback: (Any?) -> Unit) {
        // The base URL comes from native code and depends on forceDownload; the same flag is also
        // passed on to the response handler.
        val url = NativeUtils.getInstance().nativeGetMealPlanURL(forceDownload)
        val headers = mutableListOf("Authorization" to token)
        // With a null language only the Authorization header is sent.
        if (lang != null) {
            headers.add("Localization-ISO" to lang)
        }
        // For example, label "x" and planId 3 give the path base/x/3.
        val request = HttpGetTask(
            "$url/$label/$planId",
            headers
        )
        NetworkManager.getInstance().executeNamed(
            request,
            MealPlanCallback(planId, label, lang, callback, forceDownload),
            "fetchMealPlanForDay"
        )
    }

    fun fetchMealPlans(token: String, forceDownload: Boolean, callback: (Any?) -> Unit) {
        val url = NativeUtils.getInstance().nativeGetMealPlanURL(forceDownload)
        val request = HttpGetTask(url, listOf("Authorization" to token))
        NetworkManager.getInstance().executeNamed(
            request,
            MealPlanResponseHandler(callback, forceDownload),
            "fetchMealPlans"
        )
    }

    fun parseMealTime(mealTime: String): JalbevanMealTime {
        // Matching is exact and case-sensitive, so "Lunch" or an empty string throws
        // IllegalArgumentException.
        return when (mealTime) {
            "breakfast" -> JalbevanMealTime.BREAKFAST
            "lunch" -> JalbevanMealTime.LUNCH
            "dinner" -> JalbevanMealTime.DINNER
            "snack" -> JalbevanMealTime.SNACK
            else -> throw IllegalArgumentException("No known JalbevanMealTime: $mealTime")
        }
    }

    fun fetchMealPlansWithCallback(callback: (Any?) -> Unit, forceDownload: Boolean) {
        val lambda = MealPlanCallback2(callback, forceDownload)
        TokenService.getInstance()
            .requestToken(
                false,
                TokenCallbackAdapter2(lambda),
                StringCallbackAdapter2(lambda)
            )
    }

    fun fetchByLabel(day: Int, label: String, lang: String?, callback: (Any?) -> Unit, forceDownload: Boolean) {
        // Unlike fetchMealPlansWithCallback, which always passes false, this passes forceDownload
        // as the first argument of requestToken.
        val lambda = TokenMealPlanLambda(day, label, lang, callback, forceDownload)
        TokenService.getInstance().requestToken(
            forceDownload,
            TokenCallbackAdapter2(lambda),
            StringCallbackAdapter2(lambda)
        )
    }

}
