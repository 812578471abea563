/*
 * parseText requests a token from TokenService through two adapters of a SpeechResultHandler built
 * from its inputs, and extractMealLog posts mealTimesJson with a token to the advisor tools
 * endpoint and passes the reply to a SpeechResultCallback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

internal object MealLogClient {

    @JvmStatic
    fun parseText(
        text: String,
        mealTimesJson: String?,
        callback: CloudFoodLogListener,
        useCache: Boolean,
    ) {
        val handler = SpeechResultHandler(text, mealTimesJson, callback, useCache)
        // useCache both chooses the token request's caching and is kept by the handler; the text
        // itself goes only to the handler.
        TokenService.getInstance().requestToken(
            useCache,
            handler.tokenCallbackAdapter(),
            handler.stringCallbackAdapter()
        )
    }

    fun extractMealLog(
        token: String,
        mealTimesJson: String?,
        useCache: Boolean,
        localization: String?,
        foodLogListener: CloudFoodLogListener
    ) {
        val advisorUrl = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(useCache)
        val headers = arrayListOf<Pair<String, String>>()
        headers.add("Content-Type" to "text/plain")
        headers.add("Authorization" to token)
        // The Localization-ISO header is sent only when localization is non-null.
        localization?.let {
            headers.add("Localization-ISO" to localization)
        }
        // The action name is appended to the advisor URL with no separator, and the read timeout
        // of 20_000 ms replaces HttpPostRequest's default of 3_000.
        val request = HttpPostRequest(
            "${advisorUrl}extractMealLogAction",
            headers,
            mealTimesJson,
            readTimeout = 20_000
        )
        NetworkManager.getInstance().executeNamed(
            request, SpeechResultCallback(
                mealTimesJson, localization, foodLogListener, useCache
            ), "recognizeSpeechRemote"
        )
    }

}
