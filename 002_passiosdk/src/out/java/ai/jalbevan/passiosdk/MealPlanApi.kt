/*
 * Fetches meal plans from the remote meal-plan service. The public fetch entry points first ask
 * TokenService for an access token and pass both of its callbacks a handler that holds the
 * caller's arguments. The lower-level fetch methods take a token, build a request from the URL
 * that NativeUtils supplies for the chosen environment plus an Authorization header, and queue it
 * on NetworkExecutor under a name. They pass the response to a handler object along with the
 * caller's callback. parseMealTime turns a meal-time string into a JalbevanMealTime value.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime

internal class MealPlanApi {

    companion object {
        /**
         * This shared instance is what callers pass as the api argument to the static helpers
         * below.
         */
        @JvmField
        val instance: MealPlanApi = MealPlanApi()

        @JvmStatic
        fun fetchMealPlanList(callback: (mealPlans: List<JalbevanMealPlan>) -> Unit, useSandbox: Boolean) {
            // The token is fetched for the environment given by useSandbox; the flag is also
            // passed on to the handler.
            val handler = MealPlanCallback2(callback, useSandbox)
            // The token-success adapter and the string adapter both wrap the same handler.
            TokenService.get().fetchToken(useSandbox, TokenCallback2(handler), StringCallbackAdapter2(handler))
        }

        @JvmStatic
        fun fetchMealPlanByLabel(
            month: Int,
            label: String,
            timeZone: String?,
            callback: (jalbevanMealPlanDay: List<JalbevanMealPlanDay>) -> Unit, useSandbox: Boolean
        ) {
            // The handler keeps month, label and timeZone, so they are still there when the token
            // request completes.
            val handler = MealPlanResponseHandler(month, label, timeZone, callback, useSandbox)
            TokenService.get().fetchToken(useSandbox, TokenCallback2(handler), StringCallbackAdapter2(handler))
        }

        @JvmStatic
        fun parseMealTime(api: MealPlanApi, s: String): JalbevanMealTime {
            api.javaClass
            // Matching is exact and case-sensitive, so "Breakfast" or " lunch" ends in the
            // exception rather than a default value.
            return when (s) {
                "breakfast" -> JalbevanMealTime.BREAKFAST
                "lunch" -> JalbevanMealTime.LUNCH
                "dinner" -> JalbevanMealTime.DINNER
                "snack" -> JalbevanMealTime.SNACK
                else -> throw IllegalArgumentException("No known JalbevanMealTime: $s")
            }
        }

        @JvmStatic
        fun fetchMealPlanForDay(
            api: MealPlanApi,
            accessToken: String,
            month: String,
            day: Int,
            useSandbox: Boolean,
            timeZone: String?,
            callback: (jalbevanMealPlanDay: JalbevanMealPlanDay?) -> Unit
        ) {
            api.javaClass
            val lazyInstance = NativeUtils.lazyInstance
            val url = NativeUtils.getInstance().nativeGetMealPlanURL(useSandbox)
            // Authorization always goes first; Localization-ISO is added only when timeZone is
            // non-null, and no header at all is sent otherwise.
            val list = mutableListOf<Pair<String, String>>("Authorization" to accessToken)
            if (timeZone != null) {
                list.add("Localization-ISO" to timeZone)
            }
            // The path is the base URL, then the month and the day, each after a '/'. For month
            // "m" and day 7 this gives url/m/7.
            val request = JalbevanNetworkRequest(url + '/' + month + '/' + day, list)
            // The handler gets day, month, timeZone and useSandbox as well as the callback, so it
            // can relate the response back to the request.
            NetworkExecutor.get().enqueueNamed(
                request,
                MealPlanCallback(day, month, timeZone, callback, useSandbox),
                "fetchMealPlanForDay"
            )
        }

        @JvmStatic
        fun fetchMealPlans(
            api: MealPlanApi,
            accessToken: String,
            useSandbox: Boolean,
            onSuccess: (mealPlans: List<JalbevanMealPlan>) -> Unit
        ) {
            api.javaClass
            val lazyInstance = NativeUtils.lazyInstance
            val url = NativeUtils.getInstance().nativeGetMealPlanURL(useSandbox)
            // Unlike the per-day fetch, this request goes to the bare base URL and carries only
            // the Authorization header.
            val request = JalbevanNetworkRequest(url, listOf("Authorization" to accessToken))
            NetworkExecutor.get().enqueueNamed(
                request,
                MealPlanResponseHandler2(onSuccess, useSandbox),
                "fetchMealPlans"
            )
        }

    }

}
