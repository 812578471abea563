/*
 * Sends requests to a remote advisor service and turns its JSON replies into SDK result objects.
 * Every public method first gets an auth token through fetchToken. It then builds a JSON POST with
 * Content-Type and Authorization headers, and sometimes a Localization-ISO header, and hands it to
 * NetworkManager with a handler object that receives the reply along with this instance.
 * sendMessage, sendImage and searchIngredientMatches refuse to run while threadId is null, so
 * initConversation has to succeed first. The image methods share encodeImageBase64 to build data
 * URLs, and the parse helpers turn replies into JalbevanAdvisorResponse objects and lists of
 * JalbevanAdvisorFoodInfo.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

import org.json.JSONArray
import org.json.JSONObject

class AdvisorConversation {

    /**
     * Thread identifier placed into the thread-scoped endpoint paths. It is internal, so code in
     * the same module can read or assign it; while it is null, the three thread-scoped methods
     * return an error at once.
     */
    internal var threadId: String? = null
    /**
     * Constant false that is passed as the flag argument to the token service and to both native
     * URL getters on every call.
     */
    private val conversationReady = false
    internal var extraHeader: UserProfile? = null



    /**
     * Turns the token service's two outcomes into one nullable callback: a success forwards the
     * token, and a failure reports null without its error. Every caller in this class treats null
     * as "could not authenticate".
     */
    fun fetchToken(callback: (String?) -> Unit) {
        val tokenProvider = TokenService.TokenServiceProvider.getInstance()
        tokenProvider.requestToken(conversationReady, { token -> callback(token) }, { _ -> callback(null) })
    }

    fun initConversation(callback: (JalbevanResult<Any>) -> Unit) {
        fetchToken { token ->
            if (token == null) {
                callback(JalbevanResult.Error("Could not fetch token"))
                return@fetchToken
            }

            // The native base URL is joined to "threads" with no separator, so the base URL must
            // already end with a slash.
            val endpoint = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(conversationReady) + "threads"
            val headers = listOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            // This POST has no body and a 20 second timeout, while the other requests here use 16
            // seconds.
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = null,
                timeoutSeconds = 20
            )
            // ThreadFetchCallback gets both the user callback and this instance, so the reply
            // handling can work with this conversation object.
            NetworkManager.get().executeNamed(request, ThreadFetchCallback(callback, this), "initConversation")
        }
    }

    fun sendMessage(message: String, callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit) {
        // This check runs before any token request, so an uninitialized conversation fails
        // synchronously and makes no network call.
        if (threadId == null) {
            callback(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
            return
        }

        fetchToken { token ->
            if (token == null) {
                callback(JalbevanResult.Error("Could not fetch token"))
                return@fetchToken
            }

            // For the message "hi" and no extraHeader, the serialized body holds "message":"hi".
            // When extraHeader is set, its headerKey becomes another top-level JSON field in the
            // body, not an HTTP header.
            val payload = JSONObject().apply {
                put("inputSensors", null)
                put("message", message)
                extraHeader?.let { put(it.headerKey, it.profileValue) }
            }
            val endpoint = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(conversationReady) + "threads/$threadId/messages"
            val headers = listOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = payload.toString(),
                timeoutSeconds = 16
            )
            // The handler also gets the original message text along with this instance and the
            // callback.
            NetworkManager.get().executeNamed(request, AdvisorResponseHandler(this, message, callback), "sendMessage")
        }
    }

    fun sendImage(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        localization: String?,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    ) {
        // Same guard as sendMessage: the endpoint path needs threadId.
        if (threadId == null) {
            callback(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
            return
        }

        fetchToken { token ->
            if (token == null) {
                callback(JalbevanResult.Error("Could not fetch token"))
                return@fetchToken
            }

            val base64 = encodeImageBase64(bitmap, resolution)
            // This choice mirrors encodeImageBase64, which writes PNG only for FULL and JPEG for
            // every other resolution, so the MIME type in the data URL matches the encoded bytes.
            val imageType = if (resolution == JalbevanImageResolution.FULL) "png" else "jpeg"
            // Gives, for example, "data:image/jpeg;base64,/9j/..." for a 512 or 1080 image.
            val dataUrl = "data:image/$imageType;base64,$base64"
            val payload = JSONObject().apply {
                put("image", dataUrl)
            }
            // The header list is mutable only so the optional localization header can be appended.
            val headers = mutableListOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            // The Localization-ISO header is sent only when localization is non-null.
            localization?.let { headers += "Localization-ISO" to it }

            val endpoint = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(conversationReady) +
                "threads/$threadId/messages/tools/vision/VisualFoodExtraction"
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = payload.toString(),
                timeoutSeconds = 16
            )
            // The handler keeps the bitmap, resolution and localization, so it has the original
            // inputs of this request.
            NetworkManager.get().executeNamed(
                request,
                AdvisorImageCallback(callback, this, bitmap, resolution, localization),
                "sendImage"
            )
        }
    }

    /**
     * Asks the service for ingredient matches for a message it already returned. Only
     * response.messageId is sent, and the whole response goes to the handler.
     */
    fun searchIngredientMatches(
        response: JalbevanAdvisorResponse,
        localization: String?,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    ) {
        if (threadId == null) {
            callback(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
            return
        }

        fetchToken { token ->
            if (token == null) {
                callback(JalbevanResult.Error("Could not fetch token"))
                return@fetchToken
            }

            val payload = JSONObject().apply {
                put("messageId", response.messageId)
            }
            val headers = mutableListOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            localization?.let { headers += "Localization-ISO" to it }

            val endpoint = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(conversationReady) +
                "threads/$threadId/messages/tools/target/SearchIngredientMatches"
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = payload.toString(),
                timeoutSeconds = 16
            )
            NetworkManager.get().executeNamed(
                request,
                IngredientsFetchCallback(this, response, localization, callback),
                "fetchIngredients"
            )
        }
    }

    /**
     * fetchHiddenIngredients, fetchVisualAlternatives and fetchPossibleIngredients differ only in
     * endpoint suffix, request tag and callback type. Each passes attempt = 2 to fetchSuggestions.
     */
    fun fetchHiddenIngredients(
        foodName: String,
        localization: String?,
        callback: HiddenIngredientsCallback
    ) {
        fetchSuggestions(
            attempt = 2,
            callback = callback,
            source = foodName,
            localization = localization,
            urlSuffix = "invisibleIngredientSuggestions",
            requestTag = "fetchHiddenIngredients"
        )
    }

    fun fetchVisualAlternatives(
        foodName: String,
        localization: String?,
        callback: VisualAlternativesCallback
    ) {
        fetchSuggestions(
            attempt = 2,
            callback = callback,
            source = foodName,
            localization = localization,
            urlSuffix = "visualAlternativeSuggestions",
            requestTag = "fetchVisualAlternatives"
        )
    }

    fun fetchPossibleIngredients(
        foodName: String,
        localization: String?,
        callback: PossibleIngredientsCallback
    ) {
        fetchSuggestions(
            attempt = 2,
            callback = callback,
            source = foodName,
            localization = localization,
            urlSuffix = "possibleIngredientSuggestions",
            requestTag = "fetchPossibleIngredients"
        )
    }

    /**
     * Does not need an initialized thread and uses the tools URL instead of the thread URL. A
     * token failure is reported as an empty list, not as an error, so callers can't tell it apart
     * from an image with no matches.
     */
    fun recognizeImage(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        message: String?,
        locale: String?,
        callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
    ) {
        fetchToken { token ->
            if (token == null) {
                callback(emptyList())
                return@fetchToken
            }

            val base64 = encodeImageBase64(bitmap, resolution)
            val imageType = if (resolution == JalbevanImageResolution.FULL) "png" else "jpeg"
            val dataUrl = "data:image/$imageType;base64,$base64"
            val payload = JSONObject().apply {
                put("image", dataUrl)
                // The optional message travels in the same body as the image. When it is null the
                // key is left out.
                message?.let { put("message", it) }
            }
            val headers = mutableListOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            // Unlike the other methods, this one takes the localization value from the parameter
            // named locale.
            locale?.let { headers += "Localization-ISO" to it }

            val endpoint = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(conversationReady) +
                "vision/extractIngredients"
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = payload.toString(),
                timeoutSeconds = 16
            )
            NetworkManager.get().executeNamed(
                request,
                AdvisorThreadCallback(callback, this, bitmap, resolution, message, locale),
                "recognizeImageRemote"
            )
        }
    }

    /**
     * Reports a token failure as null. It sends no localization header and has no threadId
     * requirement.
     */
    fun recognizePackagedProduct(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        callback: (JalbevanFoodItem?) -> Unit
    ) {
        fetchToken { token ->
            if (token == null) {
                callback(null)
                return@fetchToken
            }

            val base64 = encodeImageBase64(bitmap, resolution)
            val imageType = if (resolution == JalbevanImageResolution.FULL) "png" else "jpeg"
            val dataUrl = "data:image/$imageType;base64,$base64"
            val payload = JSONObject().apply {
                put("image", dataUrl)
            }
            val headers = listOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            val endpoint = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(conversationReady) +
                "vision/extractPackagedProduct"
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = payload.toString(),
                timeoutSeconds = 16
            )
            NetworkManager.get().executeNamed(
                request,
                FoodImageRecognizer(callback, this, bitmap, resolution),
                "recognizePackagedProductRemote"
            )
        }
    }

    fun setAdvisorProfile(profileJson: String, callback: (JalbevanResult<Any>) -> Unit) {
        fetchToken { token ->
            if (token == null) {
                callback(JalbevanResult.Error("Could not fetch token"))
                return@fetchToken
            }

            // profileJson is put in as a string value, so it is sent as an escaped JSON string
            // under "content", not as a nested object.
            val payload = JSONObject().apply {
                put("content", profileJson)
            }
            val endpoint = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(conversationReady) +
                "generateIntelligenceProfile"
            val headers = listOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            val request = HttpPostRequest(
                url = endpoint,
                headers = headers,
                body = payload.toString(),
                timeoutSeconds = 16
            )
            NetworkManager.get().executeNamed(
                request,
                AdvisorProfileCallback(this, profileJson, callback),
                "setAdvisorProfile"
            )
        }
    }

    // Fetches a token, then hands it to the suggestions request for the given endpoint suffix.
    internal fun fetchSuggestions(
        attempt: Int,
        callback: Function1<*, Unit>,
        source: String,
        localization: String?,
        urlSuffix: String,
        requestTag: String
    ) {
        // SuggestionsFetchCallback is itself the token callback. The token, or null, goes straight
        // into it, and it carries everything needed to build the suggestions request.
        fetchToken(
            SuggestionsFetchCallback(
                attempt = attempt,
                impl = this,
                foodName = source,
                localization = localization,
                urlSuffix = urlSuffix,
                requestTag = requestTag,
                completion = callback
            )
        )
    }

    /**
     * RES_512 and RES_1080 downscale the bitmap and keep JPEG. FULL keeps the original size but
     * switches to PNG. Quality 100 gives the least JPEG compression, and Android ignores the
     * quality value for PNG.
     */
    private fun encodeImageBase64(bitmap: Bitmap, resolution: JalbevanImageResolution): String {
        var format = Bitmap.CompressFormat.JPEG
        var scaled = bitmap
        when (resolution) {
            JalbevanImageResolution.RES_512 -> scaled = scaleToMaxSide(bitmap, 512)
            JalbevanImageResolution.RES_1080 -> scaled = scaleToMaxSide(bitmap, 1080)
            JalbevanImageResolution.FULL -> format = Bitmap.CompressFormat.PNG
        }
        val stream = ByteArrayOutputStream()
        scaled.compress(format, 100, stream)
        // NO_WRAP keeps line breaks out of the Base64 text, so the data URL stays on one line
        // inside the JSON string.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Thin internal entry point to the companion's private array parser, for use by the response
     * handlers.
     */
    internal fun parseFoodInfoList(json: String): ArrayList<JalbevanAdvisorFoodInfo> {
        return parseFoodInfoJsonArray(json)
    }

    /**
     * Wraps the raw reply in ThreadMessage. If "actionResponse" is missing, ingredients is null.
     * If it is present, its "data" string must itself be JSON array text, because JSONArray throws
     * JSONException on anything else and nothing here catches it.
     */
    internal fun parseAdvisorResponse(json: String): JalbevanResult.Success<JalbevanAdvisorResponse> {
        val parsed = ThreadMessage(json)
        val actionData = parsed.optJSONObject("actionResponse")?.optString("data")
        val ingredients = actionData?.let { parseFoodInfoJsonArray(it) }

        return JalbevanResult.Success(
            JalbevanAdvisorResponse(
                parsed.getThreadId(),
                parsed.getMessageId(),
                parsed.getContent(),
                MarkdownCleaner.stripMarkdown(parsed.getContent()),
                parsed.getContentToolHints(),
                ingredients
            )
        )
    }

    internal companion object {

        /**
         * Walks the array by index, so an empty array gives an empty list. Each element is turned
         * back into text with toString and parsed again as IngredientData.
         */
        private fun parseFoodInfoJsonArray(jsonString: String): ArrayList<JalbevanAdvisorFoodInfo> {
            val array = JSONArray(jsonString)
            val items = ArrayList<JalbevanAdvisorFoodInfo>()
            for (index in 0 until array.length()) {
                val ingredient = IngredientData(array.getJSONObject(index).toString())
                // The short name wins, and the display name is used only when the short name is an
                // empty string.
                val displayName = ingredient.getShortName().ifEmpty { ingredient.displayName }
                val preview = AdvisorThreadParsers.toNutritionPreview(ingredient.getNutritionPreview())
                // The literal true and the preview, which goes through AdvisorThreadParsers, are
                // set the same way for every item.
                val foodInfo = JalbevanFoodDataInfo(
                    displayName,
                    ingredient.getBrandName(),
                    ingredient.getIconId(),
                    ingredient.getScore(),
                    ingredient.getScoredName(),
                    ingredient.getLabelId(),
                    ingredient.getType(),
                    ingredient.getResultId(),
                    true,
                    preview,
                    ingredient.getTags()
                )
                // Every entry gets a null fifth argument and the fixed result type FOOD_ITEM,
                // whatever the ingredient data holds.
                items.add(
                    JalbevanAdvisorFoodInfo(
                        ingredient.getIngredientName(),
                        ingredient.getPortionSize(),
                        ingredient.getWeightGrams(),
                        foodInfo,
                        null,
                        JalbevanFoodResultType.FOOD_ITEM
                    )
                )
            }
            return items
        }

        // Downscales so the longer side is at most maxSide, keeping the aspect ratio.
        private fun scaleToMaxSide(bitmap: Bitmap, maxSide: Int): Bitmap {
            // A square image takes this branch, scaled by width. An image already within maxSide
            // is returned as the same instance, with no copy.
            if (bitmap.width >= bitmap.height) {
                return if (bitmap.width <= maxSide) {
                    bitmap
                } else {
                    // For example, a 4000x3000 image with maxSide 1080 gives ratio 0.27 and height
                    // 810, so the target is 1080x810. toInt truncates any fraction.
                    val ratio = maxSide.toFloat() / bitmap.width
                    val height = ratio * bitmap.height
                    val matrix = ImageUtils.createTransformMatrix(
                        bitmap.width,
                        bitmap.height,
                        maxSide,
                        height.toInt(),
                        0,
                        true
                    )
                    // The matrix maps the full source onto the target size, and filter=false means
                    // no bilinear filtering while resampling.
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                }
            }

            return if (bitmap.height <= maxSide) {
                bitmap
            } else {
                // Portrait example: a 3000x4000 image with maxSide 512 gives ratio 0.128 and width
                // 384, so the target is 384x512.
                val ratio = maxSide.toFloat() / bitmap.height
                val width = ratio * bitmap.width
                val matrix = ImageUtils.createTransformMatrix(
                    bitmap.width,
                    bitmap.height,
                    width.toInt(),
                    maxSide,
                    0,
                    true
                )
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
        }
    }

}
