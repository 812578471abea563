/*
 * Looks up a food item for a product code. It first checks an in-memory cache keyed by the cleaned
 * code, and a cached null also counts as a hit. On a miss it sends a token-authorized metadata
 * request if useNetwork is set, and otherwise returns null. The parse callback gets the raw code,
 * while the request uses the cleaned one.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class BarcodeFoodLookup(
    val useNetwork: Boolean
) {

    val cache = mutableMapOf<String, JalbevanFoodItem?>()

    fun lookupByUpc(upcCode: String, onResult: (JalbevanFoodItem?) -> Unit) {
        var cleaned = upcCode
            .replace(JalbevanIDEntityType.barcode.value, "")
            .replace(JalbevanIDEntityType.packagedFoodCode.value, "")
        // Drops one leading zero from a 13-character code: 0012345678905 becomes 012345678905.
        if (cleaned.length == 13 && cleaned.first() == '0')
            cleaned = cleaned.substring(1, cleaned.length)

        if (cache.containsKey(cleaned)) {
            onResult(cache[cleaned])
            return
        }
        if (!useNetwork) {
            onResult(null)
            return
        }
        val operationName = "fetchFoodItemForProductCode"
        val parseCallback = UpcParseCallback(
            this,
            upcCode,
            onResult
        )
        val url = NativeUtilsAccess.getNativeUtils().getUpcUrl()
        val requestParams = MealMetadataUtils.encodeShortNameFlag(false)
        // Lookups that reach the network throw until a TokenService instance exists.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            MetadataRequest(url, cleaned, requestParams, operationName, parseCallback, this, null),
            EmptySearchCallbackAdapter(parseCallback)
        )
    }

}
