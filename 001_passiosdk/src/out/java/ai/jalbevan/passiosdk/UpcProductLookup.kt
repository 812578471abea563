/*
 * Resolves a UPC or product code to a JalbevanFoodItem through a per-instance cache and, when
 * remote lookup is allowed, a token-authenticated server request. lookupUpc normalises the code
 * and answers from the cache when it can. Otherwise it returns null or calls fetchByProductCode
 * with a UpcResponseHandler2, which writes the result into the cache. Both fetch methods append a
 * path to the configured base URL and get an encoded field list. They then request a token whose
 * success callback performs the fetch and whose failure callback forwards to the handler.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType

internal class UpcProductLookup (

    /**
     * Indicates whether codes missing from the cache are queried from the Jalbevan Server.
     */
    val allowRemoteRecognitionPauses: Boolean
) {

    /**
     * A stored null records a miss, so containsKey, not a null check, decides whether there is a
     * cache hit.
     */
    val cache = mutableMapOf<String, JalbevanFoodItem?>()

    fun lookupUpc(upcCode: String, onResult: (item: JalbevanFoodItem?) -> Unit) {
        // Clear human readable information
        var code = upcCode
            .replace(JalbevanIDEntityType.barcode.value, "")
            .replace(JalbevanIDEntityType.packagedFoodCode.value, "")

        // Example: the 13-digit "0012345678905" becomes the 12-digit "012345678905"; only one
        // leading zero is removed.
        if (code.length == 13 && code.first() == '0') {
            code = code.substring(1, code.length)
        }

        // Cached results, misses included, are returned without a request
        if (cache.containsKey(code)) {
            onResult(cache[code])
            return
        }

        // When remote lookup is off, a miss is answered with null and is not cached, so a later
        // call with remote lookup allowed could still fetch it.
        if (!allowRemoteRecognitionPauses) {
            onResult(null)
        } else {
            // The handler gets the unnormalised upcCode, which it uses as its cache key.
            fetchByProductCode(code, UpcResponseHandler2(this, upcCode, onResult))
        }
    }

    fun fetchFromServer(upc: String, handler: UpcResponseHandler) {
        val fields = JalbevanFoodCombiner.encodeShortName(true)
        var apiURLDefaults = ApiConfigProvider.config.baseUrl

        val suffix = StringBuilder(apiURLDefaults)
            .append("products/food/scan/defaults")
            .toString()

        apiURLDefaults = suffix

        val tokenService = AuthTokenService.instance
        if (tokenService != null) {
            // FetchFoodItemAction runs the request once a token arrives, and ResultForwarder2
            // forwards to the handler on token failure.
            tokenService.requestToken(FetchFoodItemAction(apiURLDefaults, upc, fields, handler, this), ResultForwarder2(handler))
        } else throw IllegalAccessException("Token Service instance wasn't created")
    }

    fun fetchByProductCode(code: String, handler: UpcResponseHandler2) {
        var productCodeURL = ApiConfigProvider.config.baseUrl
        val suffix = StringBuilder(productCodeURL)
            .append("products/food/productCode/")
            .toString()
        productCodeURL = suffix

        val fields = JalbevanFoodCombiner.encodeShortName(false)

        val tokenService = AuthTokenService.instance
        if (tokenService != null) {
            // ProductCodeFetcher appends the code to the URL after the token arrives, and
            // NullResultCallback reports token failure to the handler.
            tokenService.requestToken(ProductCodeFetcher(productCodeURL, code, fields, handler, this), NullResultCallback(handler))
        } else throw IllegalAccessException("Token Service instance wasn't created")
    }
}
