/*
 * Singleton that posts text queries to the meal-log extraction endpoint. recognizeSpeech first
 * fetches a token. TokenCallback and StringCallbackAdapter both wrap one SpeechResultHandler,
 * which holds the text, localization and callback until the token request finishes.
 * recognizeSpeechAuthorized builds the POST itself when a header is already in hand, and
 * JalbevanCallback handles the response.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class SpeechApi private constructor() {
  companion object {
    /**
     * Created eagerly when the companion object initializes.
     */
    private val INSTANCE: SpeechApi = SpeechApi()

    public fun getINSTANCE(): SpeechApi = INSTANCE

    /**
     * Posts the query as plain text to the meal-log extraction endpoint, using the caller's
     * authorization header; JalbevanCallback receives the outcome.
     */
    @JvmStatic
    public fun `recognizeSpeechAuthorized`(
      `this`: SpeechApi,
      authorizationHeader: String,
      query: String,
      isOffline: Boolean,
      localization: String?,
      onResult: (Any?) -> Unit
    ) {
      // The action name is appended to this base URL with no separator added.
      val networkUrl : String = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(isOffline)
      val headers : MutableList<Pair<String, String>> = mutableListOf(
        Pair("Content-Type", "text/plain"),
        Pair("Authorization", authorizationHeader)
      )
      // The Localization-ISO header is sent only when a localization is given.
      if (localization != null) {
        headers.add(Pair("Localization-ISO", localization))
      }
      val request : HttpPostRequest = HttpPostRequest(
        "${networkUrl}extractMealLogAction",
        headers,
        query,
        16
      )
      SingletonHolder.getInstance().enqueueNamed(
        request,
        JalbevanCallback(query, localization, onResult, isOffline),
        "recognizeSpeechRemote"
      )
    }

    @JvmStatic
    public fun `recognizeSpeech`(
      text: String,
      localization: String?,
      callback: (Any?) -> Unit,
      isOffline: Boolean
    ) {
      val handler : SpeechResultHandler = SpeechResultHandler(text, localization, callback, isOffline)
      TokenService.TokenServiceFactory.getInstance().fetchToken(
        isOffline,
        TokenCallback(handler),
        StringCallbackAdapter(handler)
      )
    }
  }
}
