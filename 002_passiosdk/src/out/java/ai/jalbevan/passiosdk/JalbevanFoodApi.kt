/*
 * Builds authenticated GET requests for food lookups by label, by reference code and by search
 * term. The overloads that take a key or token build the URL from a NativeUtils base chosen by
 * shortName. They send the key as Authorization, add a Localization-ISO header when dataType is
 * given, and submit to RequestExecutor with a callback object and a tag name. The other three
 * overloads wrap their arguments in a TokenRequest and let TokenService obtain a token first,
 * passing it the request's executeAsync and handleTokenError.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import android.net.Uri

/**
 * For internal use only.
 */
internal object JalbevanFoodApi {
    fun fetchFoodItemByLabel(
        apiKey: String,
        labelId: String,
        type: String,
        resultId: String,
        metadata: Boolean,
        shortName: Boolean,
        dataType: String?,
        callback: (DetectedCandidate?) -> Unit
    ) {

        val metadataValue = encodeShortNameMetadata(metadata)
        val fetchUrl = NativeUtils.getInstance().nativeGetFoodFetchURL(shortName)
        val headers = mutableListOf("Authorization" to apiKey)
        if (dataType != null) {
            headers.add("Localization-ISO" to dataType)
        }

        // Path segments are appended raw, so the base URL must end with its separator: labelId
        // "L1", type "t" and resultId "r" give <base>L1/t/r?metadata=<value>.
        val request = HttpGetRequest("$fetchUrl$labelId/$type/$resultId?metadata=$metadataValue", headers)

        RequestExecutor.getInstance().execute(request, FetchFoodItemCallback(labelId, type, resultId, dataType, callback, metadata, shortName), "fetchFoodItemForDataInfo")
    }

    fun fetchFoodItemByRefCodeStatic(
        apiKey: String,
        refCode: String,
        shortName: Boolean,
        dataType: String?,
        callback: (DetectedCandidate?) -> Unit
    ) {
        val refCodeUrl = NativeUtils.getInstance().nativeGetRefCodeURL(shortName)
        val headers = mutableListOf("Authorization" to apiKey)
        if (dataType != null) {
            headers.add("Localization-ISO" to dataType)
        }
        // Unlike the search term, refCode is appended without encoding.
        val request = HttpGetRequest("$refCodeUrl$refCode", headers)

        RequestExecutor.getInstance().execute(request, RefCodeCallback(refCode, dataType, callback, shortName), "fetchFoodItemForRefCode")

    }

    fun searchFoodRequest(
        remoteAccessToken: String,
        term: String,
        shortName: Boolean,
        dataType: String?,
        callback: (List<JalbevanFoodItem>) -> Unit
    ) {
        // Percent-encodes the term so spaces or & cannot break the query: "green apple" becomes
        // green%20apple.
        val encodedTerm = Uri.encode(term)
        val searchUrl = NativeUtils.getInstance().nativeGetSearchURL(shortName)
        val headers = mutableListOf("Authorization" to remoteAccessToken)
        if (dataType != null) {
            headers.add("Localization-ISO" to dataType)
        }
        val request = HttpGetRequest("$searchUrl?term=$encodedTerm", headers)

        RequestExecutor.getInstance().execute(request, SearchFoodCallback(term, dataType, callback, shortName), "searchForFood")
    }

    fun searchFood(term: String, dataType: String?, callback: (List<JalbevanFoodItem>) -> Unit, searchShortName: Boolean) {
        val request: TokenRequest<List<JalbevanFoodItem>> = SearchFoodTokenRequest(term, dataType, callback, searchShortName)

        // Only search forwards its shortName flag to fetchToken. The label and refCode overloads
        // pass false and keep shortName inside the request.
        TokenService.getInstance().fetchToken(searchShortName, request::executeAsync, request::handleTokenError)
    }

    fun fetchFoodItemByLabel(labelId: String, type: String, resultId: String, dataType: String?, callback: (DetectedCandidate?) -> Unit, shortName: Boolean, metadata: Boolean) {
        val request: TokenRequest<DetectedCandidate?> = FetchFoodItemTokenRequest(labelId, type, resultId, dataType, callback, shortName, metadata)

        TokenService.getInstance().fetchToken(false, request::executeAsync, request::handleTokenError)
    }

    fun fetchFoodItemByRefCodeStatic(refCode: String, dataType: String?, callback: (DetectedCandidate?) -> Unit, shortName: Boolean) {
        val request: TokenRequest<DetectedCandidate?> = RefCodeTokenRequest(refCode, dataType, callback, shortName)

        TokenService.getInstance().fetchToken(false, request::executeAsync, request::handleTokenError)
    }

}
