/*
 * Fetches food items, tags and inflammatory data by ID or product code. resultsById and tagsById
 * serve as caches, and a cache hit answers synchronously without any network call. On a miss, a
 * token is fetched from TokenService and an HTTP GET is queued. requestFoodData is the shared path
 * for product codes, tags and inflammatory data: it builds the URL and headers once the token
 * arrives. Each lookup here passes isOffline as false.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType

/**
 * networkEnabled is checked only by fetchFoodItemForProductCode. The other fetches go to the
 * network regardless.
 */
class FoodLookupService(private val networkEnabled: Boolean) {
  /**
   * Only read in this class. Entries reach it through getResultsById.
   */
  private val resultsById: MutableMap<String, FoodItemJson3> = LinkedHashMap<String, FoodItemJson3>()
  private val tagsById: MutableMap<String, Any> = LinkedHashMap<String, Any>()

  public final fun getTagsById(): MutableMap<String, Any> = this.`tagsById`

  public fun `fetchFoodItem`(
    jalbevanID: String,
    localization: String?,
    onResult: ScanResultCallback
  ) {
    val isOffline : Boolean = false
    if (resultsById.containsKey(jalbevanID)) {
      onResult.invoke(resultsById.get(jalbevanID))
      return
    }
    val handler : UpcSearchHandler = UpcSearchHandler(this, jalbevanID, onResult)
    // This path passes true to encodeShortNameMetadata, while requestFoodData passes false.
    val metadataParam : String = ShortNameMetadata.encodeShortNameMetadata(true)
    val scanUrl : String = NativeUtils.getInstance().nativeGetScanURL(isOffline)
    TokenService.TokenServiceFactory.getInstance().fetchToken(
      isOffline,
      ScanRequestCallback(this, localization, scanUrl, jalbevanID, metadataParam, handler, false),
      ResultFailureCallback(handler)
    )
  }

  public fun `fetchFoodItemForProductCode`(
    upcCode: String,
    localization: String?,
    onResult: (FoodItemJson3?) -> Unit
  ) {
    val isOffline : Boolean = false
    // Removes both entity-type prefix strings wherever they occur, leaving the bare code.
    val strippedCode: String = upcCode.replace(JalbevanIDEntityType.barcode
      .value, "")
      .replace(JalbevanIDEntityType.packagedFoodCode.value, "")
    // A 13-digit code with a leading zero is looked up in its 12-digit form
    val normalizedUpc: String = if (strippedCode.length == 13 && strippedCode.first() == '0') {
      // For example, "0123456789012" becomes "123456789012", and a 12-digit code passes through
      // unchanged.
      strippedCode.substring(1, strippedCode.length)
    } else {
      strippedCode
    }
    // The cache is keyed by the normalized code, but UpcLookupHandler receives the original
    // upcCode.
    if (resultsById.containsKey(normalizedUpc)) {
      onResult.invoke(resultsById.get(normalizedUpc))
      return
    }
    // With networking disabled, a cache miss yields null instead of a request.
    if (!networkEnabled) {
      onResult.invoke(null)
      return
    }
    requestFoodData(
      normalizedUpc,
      isOffline,
      "fetchFoodItemForProductCode",
      null,
      localization,
      UpcLookupHandler(this, upcCode, onResult)
    )
  }

  public fun `fetchTags`(
    jalbevanID: String,
    onFetched: KeywordsCallback
  ) {
    val isOffline : Boolean = false
    if (tagsById.containsKey(jalbevanID)) {
      onFetched.invoke(tagsById.get(jalbevanID))
      return
    }
    val tagsUrl : String = NativeUtils.getInstance().nativeGetTagsURL(isOffline)
    // The literal false matches isOffline, which is also false.
    requestFoodData(
      jalbevanID,
      false,
      "fetchTagsFor",
      tagsUrl,
      null,
      CacheStoreLambda(this, jalbevanID, onFetched)
    )
  }

  /**
   * No cache is checked here, so every call makes a request.
   */
  public fun `fetchInflammatoryEffectData`(
    jalbevanID: String,
    onFetched: InflammatoryCallback
  ) {
    val isOffline: Boolean = false
    val tagsUrl: String = NativeUtils.getInstance().nativeGetTagsURL(isOffline)
    requestFoodData(
      itemId = jalbevanID,
      isOffline = isOffline,
      tag = "fetchInflammatoryEffectData",
      url = tagsUrl,
      localization = null,
      onResult = InflammatoryDataHandler(onFetched))
  }

  public fun `requestFoodData`(
    itemId: String,
    isOffline: Boolean,
    tag: String,
    url: String?,
    localization: String?,
    onResult: (FoodItemJson3?, Boolean) -> Unit
  ) {
    // Callers that pass no URL get the UPC lookup URL.
    val tagsUrl: String = url ?: NativeUtils.getInstance().nativeGetUPCUrl(isOffline)
    val metadataParam: String = ShortNameMetadata.encodeShortNameMetadata(false)
    TokenService.TokenServiceFactory.getInstance().fetchToken(
      isOffline,
      { token: String ->
        val headers: MutableList<Pair<String, String>> = mutableListOf()
        headers.add(Pair("Authorization", token))
        if (localization != null) {
          headers.add(Pair("Localization-ISO", localization))
        }
        // The URL is base + item ID + "?metadata=" + the encoded parameter, with no escaping of
        // itemId.
        val request: HttpGetRequest = HttpGetRequest(
          tagsUrl + itemId + "?metadata=" + metadataParam,
          headers
        )
        // The request is queued under the tag passed in, so each public fetch uses its own name.
        SingletonHolder.getInstance().enqueueNamed(
          request,
          UpcLookupCallback2(
            this,
            itemId,
            tag,
            url,
            localization,
            onResult,
            isOffline
          ),
          tag
        )
      },
      {
        // A token failure reports (null, false) without sending any request.
        onResult.invoke(null, false)
      }
    )
  }

  public final fun getResultsById(): MutableMap<String, FoodItemJson3> = this.`resultsById`
}
