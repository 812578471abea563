package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

import android.net.Uri

/**
 * Service class responsible for performing food search and fetch operations.
 */
object FoodApi {
  /**
   * Searches for foods matching the given search term.
   *
   * @param authorization Value of the Authorization header.
   * @param searchTerm Text to search for.
   * @param localizationIso Optional value of the Localization-ISO header.
   */
  fun searchFood(
      authorization: String,
      searchTerm: String,
      alwaysFetchMicronutrients: Boolean,
      localizationIso: String?,
      callback: (Any) -> Unit,
  ) {
    // Only the search term is percent-encoded; it is sent as the term query parameter.
    val encoded = Uri.encode(searchTerm)
    // The base URL comes from native code and differs with the micronutrient flag.
    val url = NativeUtils.getInstance().nativeGetSearchURL(alwaysFetchMicronutrients)
    val headers = mutableListOf("Authorization" to authorization)
    // Localization-ISO is sent only when a locale is given; Authorization is always sent.
    if (localizationIso != null) {
      headers.add("Localization-ISO" to localizationIso)
    }
    val task = HttpGetTask("$url?term=$encoded", headers)
    val network = NetworkManager.getInstance()
    val success = SearchResultCallback(searchTerm, localizationIso, callback, alwaysFetchMicronutrients)
    // The name passed to executeNamed labels this request; each public call uses its own name.
    network.executeNamed(task, success, "searchForFood")
  }

  /**
   * Fetches a food item by its `labelId` and dataset parameters.
   *
   * @param authorization Value of the Authorization header.
   * @param localizationIso Optional value of the Localization-ISO header.
   */
  fun fetchFoodItemForDataInfo(
      authorization: String,
      labelId: String,
      dataSource: String,
      dataInfo: String,
      fetchMicronutrients: Boolean,
      includeBarcode: Boolean,
      localizationIso: String?,
      callback: (Any) -> Unit,
  ) {
    val encodedMicronutrients = encodeShortName(fetchMicronutrients)
    val url = NativeUtils.getInstance().nativeGetFoodFetchURL(includeBarcode)
    val headers = mutableListOf("Authorization" to authorization)
    if (localizationIso != null) {
      headers.add("Localization-ISO" to localizationIso)
    }
    // labelId, dataSource and dataInfo are appended to the base URL as path segments exactly as
    // given, followed by the metadata query.
    val task = HttpGetTask(
        "$url$labelId/$dataSource/$dataInfo?metadata=$encodedMicronutrients",
        headers
    )
    NetworkManager.getInstance().executeNamed(
        task,
        FoodSearchCallback(
            labelId,
            dataSource,
            dataInfo,
            localizationIso,
            callback,
            fetchMicronutrients,
            includeBarcode
        ),
        "fetchFoodItemForDataInfo"
    )
  }

  /**
   * Fetches a food item for a product `refCode`.
   *
   * @param authorization Value of the Authorization header.
   * @param refCode Product reference code to look up.
   * @param localizationIso Optional value of the Localization-ISO header.
   */
  fun fetchFoodItemForRefCode(
      authorization: String,
      refCode: String,
      includeMicronutrients: Boolean,
      localizationIso: String?,
      callback: (Any) -> Unit,
  ) {
    val url = NativeUtils.getInstance().nativeGetRefCodeURL(includeMicronutrients)
    val headers = mutableListOf("Authorization" to authorization)
    if (localizationIso != null) {
      headers.add("Localization-ISO" to localizationIso)
    }
    // refCode is appended to the base URL as given, without encoding.
    NetworkManager.getInstance().executeNamed(
        HttpGetTask("$url$refCode", headers),
        SearchResultHandler2(refCode, localizationIso, callback, includeMicronutrients),
        "fetchFoodItemForRefCode"
    )
  }

  // Request an access token and execute the search for `term`.
  fun searchTerm(
      term: String,
      langCode: String?,
      callback: (Any) -> Unit,
      microNutrients: Boolean,
  ) {
    // The same handler instance is given to both wrappers, so it receives either the token or the
    // token error.
    val wrapper = ResponseHandler(term, langCode, callback, microNutrients)
    val tokenService = TokenService.getInstance()
    tokenService.requestToken(microNutrients, TokenCallbackWrapper(wrapper), StringCallbackAdapter3(wrapper))
  }

  // Request an access token and fetch the food item identified by labelId.
  fun fetchFoodItemByLabel(
      labelId: String,
      type: String,
      resultId: String,
      langCode: String?,
      callback: (Any) -> Unit,
      microNutrients: Boolean,
      includeBarcode: Boolean,
  ) {
    val wrapper = SearchResultHandler(
        labelId,
        type,
        resultId,
        langCode,
        callback,
        microNutrients,
        includeBarcode
    )
    val tokenService = TokenService.getInstance()
    tokenService.requestToken(false, TokenCallbackWrapper(wrapper), StringCallbackAdapter3(wrapper))
  }

  // Request an access token and fetch the food item for refCode.
  fun fetchFoodByRefCode(
      refCode: String,
      langCode: String?,
      callback: (Any) -> Unit,
      includeMicros: Boolean,
  ) {
    val handler = TokenFetchCallback(refCode, langCode, callback, includeMicros)
    TokenService.getInstance().requestToken(
        false,
        TokenCallbackWrapper(handler),
        StringCallbackAdapter3(handler)
    )
  }
}
