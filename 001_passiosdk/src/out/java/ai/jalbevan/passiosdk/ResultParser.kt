/*
 * Fetches food results by reference code from the configured base URL. searchAsync sends a named
 * asynchronous request with the caller's authorization. fetchResult gets its own token, blocks for
 * the reply and wraps it in a JalbevanResult.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

fun searchAsync(
    authorization: String,
    term: String,
    type: String,
    onDone: () -> Unit,
    callback: (Any?) -> Unit
) {
    // The term is appended later: term "abc" gives baseUrl +
    // "products/food/search/result/refCode/abc".
    val url = buildString {
        append(ApiConfigProvider.getConfig().baseUrl)
        append("products/food/search/result/refCode/")
    }

    val headers = buildMap {
        put("Authorization", authorization)
        // Each optional header is added only when its session value is non-null, and the config
        // version must also be non-empty.
        JalbevanSessionPrefs.sessionToken?.let { isoCode ->
            put("Localization-ISO", isoCode)
        }
        JalbevanSessionPrefs.integrationConfigAppVersion?.takeIf { it.isNotEmpty() }?.let { version ->
            put("Jalbevan-Search-Config", version)
        }
        JalbevanSessionPrefs.integrationLocation?.let {
            put("Jalbevan-Product-Localization", it)
        }
    }

    val request = SearchRequest(url + term, headers)
    // Creates the shared client on first use; later calls reuse it.
    if (NetworkClient.instance == null) {
        NetworkClient.instance = NetworkClient()
    }
    NetworkClient.instance!!.executeNamed(
        request,
        ResultCallback(callback, onDone),
        type
    )
}

fun fetchResult(refCode: String): JalbevanResult {
    val tokenService = BaseTokenRequest.instance
        ?: throw IllegalAccessException("Token Service instance wasn't created")
    // A missing token returns an Error result; only a missing token service throws.
    val token = tokenService.getToken() ?: return JalbevanResult.Error("Could not fetch token")

    val headers = buildMap {
        put("Authorization", token)
        JalbevanSessionPrefs.sessionToken?.let { isoCode ->
            put("Localization-ISO", isoCode)
        }
    }

    val request = SearchRequest(
        "${ApiConfigProvider.getConfig().baseUrl}products/food/search/result/refCode/$refCode",
        headers
    )
    if (NetworkClient.instance == null) {
        NetworkClient.instance = NetworkClient()
    }
    // A null response becomes an Error naming the refCode, and a non-String response throws
    // ClassCastException.
    val response = NetworkClient.instance!!.executeBlocking(request) as String?
        ?: return JalbevanResult.Error("Could not fetch refCode: $refCode")

    return try {
        // Takes the first parsed field as FoodSearchJson; an empty list, a wrong type or a parse
        // failure all end in the catch as an Error.
        val jalbevanFood = LazyJsonModel(response).lazyFields.value.first() as FoodSearchJson
        val isValidRefCode = RefCodeValidator.isValid(refCode)
        JalbevanResult.Success(JalbevanFoodItem.fromSearchResponse(jalbevanFood, isValidRefCode))
    } catch (e: Exception) {
        JalbevanResult.Error("Could not parse result for refCode: $refCode")
    }
}
