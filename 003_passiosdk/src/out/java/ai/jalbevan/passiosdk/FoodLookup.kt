/*
 * Resolves food items, tag lists and inflammatory-effect data from a backend, keeping per-key
 * caches in memory. Each public fetch first checks its cache where it has one. It then gets a
 * token from TokenService and issues an authorized HTTP GET through NetworkManager, with an
 * optional Localization-ISO header. Barcode, tag and inflammatory requests all go through
 * fetchFromApi, which picks the URL and wraps the caller's callback in UpcRequestCallback. The
 * JalbevanID path builds its own request against the scan URL.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType

/**
 * Looks up food items, tags and inflammatory data by JalbevanID or product code,
 * serving cached results from memory when available.
 */
class FoodLookup(
    private val networkEnabled: Boolean,
) {

    /**
     * Keyed by the exact string later checked: the raw codeOrId for JalbevanID lookups, and the
     * stripped, shortened code for barcode lookups.
     */
    private val foodById = mutableMapOf<String, FoodItemJson>()
    private val tagsById = mutableMapOf<String, List<String>>()

    fun fetchFoodByJalbevanId(codeOrId: String, locale: String?, cb: FoodItemCallback) {
        if (foodById.containsKey(codeOrId)) {
            cb(foodById[codeOrId])
            return
        }
        val handler = UpcResponseHandler(this, codeOrId, cb)
        val encodedShortName = ShortNameCodec.encodeShortName(true)
        val base = NativeUtils.getInstance().nativeGetScanURL(false)
        val url = base
        // If the token request fails, the handler gets (null, false) instead of a response.
        TokenService.getInstance().requestToken(false, { token ->
            NetworkManager.getInstance().executeNamed(
                HttpGetTask(
                    "$url$codeOrId?metadata=$encodedShortName",
                    listOfNotNull(
                        "Authorization" to token,
                        locale?.let { "Localization-ISO" to it }
                    )
                ), handler
            )
        }, {
            handler(null, false)
        })
    }

    fun fetchFoodByUpc(codeOrId: String, locale: String?, cb: FoodItemCallback) {
        var upc = codeOrId
            .replace(JalbevanIDEntityType.barcode.value, "")
            .replace(JalbevanIDEntityType.packagedFoodCode.value, "")

        // a 13-digit code with a leading zero is looked up by its shortened form
        if (upc.length == 13 && upc.first() == '0') {
            // For example "0012345678905" (13 characters) becomes "012345678905" (12 characters)
            // before the cache check and request.
            upc = upc.substring(1)
        }

        if (foodById.containsKey(upc)) {
            cb(foodById[upc])
            return
        }

        // Only barcode lookups consult networkEnabled; a cache miss with networking off yields
        // null without any request.
        if (!networkEnabled) {
            cb(null)
            return
        }

        // A null url makes fetchFromApi use the UPC URL; the handler receives the original
        // codeOrId, not the shortened key.
        fetchFromApi(upc, false, "fetchFoodItemForProductCode", null, locale, UpcLookupHandler(this, codeOrId, cb))
    }

    fun fetchTags(codeOrId: String, cb: ListCallback) {
        if (tagsById.containsKey(codeOrId)) {
            cb(tagsById[codeOrId])
            return
        }
        fetchFromApi(
            code = codeOrId,
            forceRefresh = false,
            apiName = "fetchTagsFor",
            url = NativeUtils.getInstance().nativeGetTagsURL(false),
            language = null,
            onResult = CacheResultCallback<List<String>>(this, codeOrId, cb)
        )
    }

    /**
     * Has no cache check and queries the tags URL like fetchTags, but maps the result through
     * InflammatoryEffectMapper.
     */
    fun fetchInflammatoryEffect(codeOrId: String, callback: CallbackFunction) {
        fetchFromApi(
            code = codeOrId,
            forceRefresh = false,
            apiName = "fetchInflammatoryEffectData",
            url = NativeUtils.getInstance().nativeGetTagsURL(false),
            language = null,
            onResult = InflammatoryEffectMapper(callback)
        )
    }

    fun fetchFromApi(
        code: String,
        forceRefresh: Boolean,
        apiName: String,
        url: String?,
        language: String?,
        onResult: (FoodItemJson?, Boolean) -> Unit
    ) {
        // A null url falls back to the UPC URL, fetched with the same forceRefresh flag that is
        // used for the token.
        val base = url ?: NativeUtils.getInstance().nativeGetUPCUrl(forceRefresh)
        val metadata = ShortNameCodec.encodeShortName(false)
        TokenService.getInstance().requestToken(forceRefresh, { token ->
            val headers = mutableListOf("Authorization" to token)
            language?.let { headers += "Localization-ISO" to it }
            // The apiName names the queued request and is also handed to UpcRequestCallback along
            // with every other argument.
            NetworkManager.getInstance().executeNamed(
                HttpGetTask("$base$code?metadata=$metadata", headers),
                UpcRequestCallback(this, code, apiName, url, language, onResult, forceRefresh),
                apiName
            )
        }, {
            onResult(null, false)
        })
    }


}
