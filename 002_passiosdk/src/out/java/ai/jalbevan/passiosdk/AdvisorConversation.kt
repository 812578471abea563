/*
 * Runs a remote advisor conversation. Each public call first asks the token service for an auth
 * token, then builds a JSON POST against an advisor base or tools URL. It enqueues that request on
 * the shared queue with a callback object that also receives this instance. The thread calls
 * (sendMessage, sendImage, fetchIngredients) need threadId to be set, and their error text points
 * callers to initConversation first. Images become base64 data URIs through encodeImage, and
 * parseAdvisorResponse and parseFoodList turn raw message JSON into response and food models.
 * Results never come back as return values; every outcome, including a token failure, arrives
 * through a completion or callback.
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

internal class AdvisorConversation {

    /**
     * Used in every thread-scoped URL path; while it is null, sendMessage, sendImage and
     * fetchIngredients complete at once with an error and send nothing.
     */
    var threadId: String? = null
    /**
     * Fixed at false and passed unchanged to every NativeUtils URL lookup and to the token
     * service.
     */
    val isInitialized = false

    /**
     * Posts to the base URL plus "threads" with no body; ThreadFetchCallback gets both the
     * completion and this conversation to handle the reply.
     */
    fun initConversation(completion: (JalbevanResult<*>) -> Unit) {
        fetchAuthToken { token ->
            token ?: run { completion(JalbevanResult.Error("Could not fetch token")); return@fetchAuthToken }
            val url = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(isInitialized) + "threads"
            val request = HttpPostRequest(
                url = url,
                headers = listOf("Content-Type" to "application/json", "Authorization" to token)
            )
            SingletonHolder.getInstance().enqueueNamed(request, ThreadFetchCallback(completion, this@AdvisorConversation), "initConversation")
        }
    }

    /**
     * When set, sendMessage adds this profile to each message body under the profile's own
     * headerKey.
     */
    var extraInfo: UserProfile? = null

    /**
     * The profile JSON is sent as a plain string inside "content", not merged in as an object, and
     * the same string is handed to AdvisorProfileUpdater together with this conversation.
     */
    fun setAdvisorProfile(profileJson: String, completion: (JalbevanResult<*>) -> Unit) {
        fetchAuthToken { token ->
            token ?: run { completion(JalbevanResult.Error("Could not fetch token")); return@fetchAuthToken }
            val body = JSONObject().apply { put("content", profileJson) }
            val url = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(isInitialized) + "generateIntelligenceProfile"
            val request = HttpPostRequest(
                url = url,
                headers = listOf("Content-Type" to "application/json", "Authorization" to token),
                body = body.toString()
            )
            SingletonHolder.getInstance().enqueueNamed(request, AdvisorProfileUpdater(this, profileJson, completion), "setAdvisorProfile")
        }
    }

    /**
     * threadId is checked before any token fetch, so a conversation with no thread fails
     * synchronously with no network work.
     */
    fun sendMessage(message: String, completion: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit) {
        threadId ?: run {
            completion(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
            return
        }
        fetchAuthToken { token ->
            token ?: run { completion(JalbevanResult.Error("Could not fetch token")); return@fetchAuthToken }
            val body = JSONObject().apply {
                put("inputSensors", null as Any?)
                put("message", message)
                extraInfo?.let { put(it.headerKey, it.profileValue) }
            }
            // threadId is read again here, inside the token callback, when the path is built.
            val url = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(isInitialized) + "threads/$threadId/messages"
            val request = HttpPostRequest(
                url = url,
                headers = listOf("Content-Type" to "application/json", "Authorization" to token),
                body = body.toString()
            )
            SingletonHolder.getInstance().enqueueNamed(request, AdvisorCallback(this@AdvisorConversation, message, completion), "sendMessage")
        }
    }

    fun sendImage(image: Bitmap, imageResolution: JalbevanImageResolution, message: String?, completion: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit) {
        threadId ?: run {
            completion(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
            return
        }
        fetchAuthToken { token ->
            token ?: run { completion(JalbevanResult.Error("Could not fetch token")); return@fetchAuthToken }
            val base64Str = encodeImage(image, imageResolution)
            // The MIME type follows the same rule as encodeImage's format: png for FULL, jpeg for
            // RES_512 and RES_1080.
            val imageDataUri = "data:image/${if (imageResolution == JalbevanImageResolution.FULL) "png" else "jpeg"};base64,$base64Str"
            val body = JSONObject().apply { put("image", imageDataUri) }
            val headers = mutableListOf("Content-Type" to "application/json", "Authorization" to token)
            // A non-null message goes only into the Localization-ISO header; the body carries just
            // the image.
            message?.let { headers.add("Localization-ISO" to it) }
            val url = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(isInitialized) +
                "threads/$threadId/messages/tools/vision/VisualFoodExtraction"
            val request = HttpPostRequest(
                url = url,
                headers = headers,
                body = body.toString()
            )
            // The callback also receives the original bitmap, resolution and message, not only the
            // completion.
            SingletonHolder.getInstance().enqueueNamed(request, AdvisorImageCallback(completion, this, image, imageResolution, message), "sendImage")
        }
    }

    /**
     * Identifies the earlier reply to the server only by its messageId; the whole response object
     * is passed on to AdvisorFetchCallback.
     */
    fun fetchIngredients(response: JalbevanAdvisorResponse, message: String?, completion: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit) {
        threadId ?: run {
            completion(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
            return
        }
        fetchAuthToken { token ->
            token ?: run { completion(JalbevanResult.Error("Could not fetch token")); return@fetchAuthToken }
            val body = JSONObject().apply { put("messageId", response.messageId) }
            val headers = mutableListOf("Content-Type" to "application/json", "Authorization" to token)
            message?.let { headers.add("Localization-ISO" to it) }
            val url = NativeUtils.getInstance().nativeGetAdvisorBaseUrl(isInitialized) +
                "threads/$threadId/messages/tools/target/SearchIngredientMatches"
            val request = HttpPostRequest(
                url = url,
                headers = headers,
                body = body.toString()
            )
            SingletonHolder.getInstance().enqueueNamed(request, AdvisorFetchCallback(this, response, message, completion), "fetchIngredients")
        }
    }

    /**
     * The three suggestion calls differ only in endpoint and label; each sends foodName as the
     * content through postRequest with a timeoutSeconds of 2.
     */
    fun fetchHiddenIngredients(foodName: String, message: String?, callback: HiddenIngredientsCallback) {
        postRequest(2, "invisibleIngredientSuggestions", foodName, message, "fetchHiddenIngredients", callback)
    }

    fun fetchVisualAlternatives(foodName: String, message: String?, callback: VisualAlternativesCallback) {
        postRequest(2, "visualAlternativeSuggestions", foodName, message, "fetchVisualAlternatives", callback)
    }

    fun fetchPossibleIngredients(foodName: String, message: String?, callback: PossibleIngredientsCallback) {
        postRequest(2, "possibleIngredientSuggestions", foodName, message, "fetchPossibleIngredients", callback)
    }

    /**
     * Needs no threadId, and a missing token completes with an empty list rather than an error;
     * here message goes into the body while localization becomes the header.
     */
    fun recognizeImage(image: Bitmap, imageResolution: JalbevanImageResolution, message: String?, localization: String?, completion: (List<JalbevanAdvisorFoodInfo>) -> Unit) {
        fetchAuthToken { token ->
            if (token == null) { completion(emptyList()); return@fetchAuthToken }
            val base64Str = encodeImage(image, imageResolution)
            val imageDataUri = "data:image/${if (imageResolution == JalbevanImageResolution.FULL) "png" else "jpeg"};base64,$base64Str"
            val body = JSONObject().apply {
                put("image", imageDataUri)
                if (message != null) put("message", message)
            }
            val headers = mutableListOf("Content-Type" to "application/json", "Authorization" to token)
            localization?.let { headers.add("Localization-ISO" to it) }
            val url = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(isInitialized) + "vision/extractIngredients"
            val request = HttpPostRequest(
                url = url,
                headers = headers,
                body = body.toString()
            )
            // The callback keeps the image, resolution, message and localization as well as the
            // completion.
            SingletonHolder.getInstance().enqueueNamed(request,
                AdvisorResponseCallback(completion, this, image, imageResolution, message, localization),
                "recognizeImageRemote")
        }
    }

    /**
     * Same request pattern against the tools URL; a missing token completes with null.
     */
    fun recognizePackagedProduct(image: Bitmap, imageResolution: JalbevanImageResolution, completion: (JalbevanFoodItem?) -> Unit) {
        fetchAuthToken { token ->
            if (token == null) { completion(null); return@fetchAuthToken }
            val base64Str = encodeImage(image, imageResolution)
            val imageDataUri = "data:image/${if (imageResolution == JalbevanImageResolution.FULL) "png" else "jpeg"};base64,$base64Str"
            val body = JSONObject().apply { put("image", imageDataUri) }
            val headers = listOf("Content-Type" to "application/json", "Authorization" to token)
            val url = NativeUtils.getInstance().nativeGetAdvisorToolsUrl(isInitialized) + "vision/extractPackagedProduct"
            val request = HttpPostRequest(
                url = url,
                headers = headers,
                body = body.toString()
            )
            SingletonHolder.getInstance().enqueueNamed(request, UpcLookupCallback(completion, this, image, imageResolution), "recognizePackagedProductRemote")
        }
    }

    // FULL keeps the original size and is sent as PNG; the other resolutions are downscaled JPEGs.
    fun encodeImage(image: Bitmap, imageResolution: JalbevanImageResolution): String {
        var format = Bitmap.CompressFormat.JPEG
        val scaledBitmap = when (imageResolution) {
            JalbevanImageResolution.RES_512 -> scaleBitmap(image, 512)
            JalbevanImageResolution.RES_1080 -> scaleBitmap(image, 1080)
            JalbevanImageResolution.FULL -> { format = Bitmap.CompressFormat.PNG; image }
        }
        val stream = ByteArrayOutputStream()
        // Quality 100 applies to JPEG; PNG is lossless and ignores the quality setting.
        scaledBitmap.compress(format, 100, stream)
        // NO_WRAP keeps the base64 text on one line so it can sit directly inside the data URI.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Shrinks the image so its longer side equals maxLength, keeping the aspect ratio; an image
     * already within the limit is returned as the same object, never enlarged.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxLength: Int): Bitmap {
        return when {
            // Landscape and square images take this branch; 4000x3000 at 512 gives 512 / 4000 *
            // 3000 = 384, so the target is 512x384, and 1000x1000 gives 512x512.
            bitmap.width >= bitmap.height -> {
                if (bitmap.width <= maxLength) return bitmap
                val scale = maxLength.toFloat() / bitmap.width * bitmap.height
                val matrix = ImageUtils.createTransformMatrix(
                    bitmap.width, bitmap.height,
                    maxLength, scale.toInt(), 0, true
                )
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
            bitmap.height <= maxLength -> bitmap
            else -> {
                // Portrait case: 3000x4000 at 1080 gives 1080 / 4000 * 3000 = 810, so the target
                // is 810x1080; toInt truncates any fraction.
                val scale = maxLength.toFloat() / bitmap.height * bitmap.width
                val matrix = ImageUtils.createTransformMatrix(
                    bitmap.width, bitmap.height,
                    scale.toInt(), maxLength, 0, true
                )
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
        }
    }

    /**
     * Always returns Success; foodList stays null when the message has no actionResponse object,
     * and the fourth field is content with its markdown stripped.
     */
    fun parseAdvisorResponse(rawJson: String): JalbevanResult<JalbevanAdvisorResponse> {
        val messageJson = ChatMessage(rawJson)
        val foodList = messageJson.optJSONObject("actionResponse")
            ?.optString("data")
            ?.let { parseFoodList(it) }
        val response = JalbevanAdvisorResponse(
            messageJson.threadId,
            messageJson.messageId,
            messageJson.content,
            MarkdownCleaner.stripMarkdown(messageJson.content),
            messageJson.contentToolHints,
            foodList
        )
        return JalbevanResult.Success(response)
    }

    fun parseFoodList(foodsArray: String): ArrayList<JalbevanAdvisorFoodInfo> {
        // The input is the "data" string from an actionResponse; an empty array yields an empty
        // list.
        val array = JSONArray(foodsArray)
        val list = ArrayList<JalbevanAdvisorFoodInfo>()
        val size = array.length()
        for (i in 0 until size) {
            // Each element is serialized back to text and reparsed as an IngredientResult.
            val ingredientJson = IngredientResult(array.getJSONObject(i).toString())
            // The name is shortName unless it is empty, in which case displayName is used; the
            // nutrition preview is mapped through SearchNutritionMapper and the ninth argument is
            // always true.
            val data = JalbevanFoodDataInfo(
                ingredientJson.shortName.ifEmpty { ingredientJson.displayName },
                ingredientJson.brandName,
                ingredientJson.iconId,
                ingredientJson.score,
                ingredientJson.scoredName,
                ingredientJson.labelId,
                ingredientJson.type,
                ingredientJson.resultId,
                true,
                SearchNutritionMapper.toPreview(ingredientJson.nutritionPreview),
                ingredientJson.tags
            )

            // Every entry is typed FOOD_ITEM and gets null as its fifth argument, whatever the
            // ingredient data holds.
            list.add(
                JalbevanAdvisorFoodInfo(
                    ingredientJson.ingredientName,
                    ingredientJson.portionSize,
                    ingredientJson.weightGrams,
                    data,
                    null,
                    JalbevanFoodResultType.FOOD_ITEM
                )
            )
        }
        return list
    }

    fun postRequest(timeoutSeconds: Int, endpoint: String, content: String, message: String?, callbackName: String,
                    callback: Function1<*, *>) {
        // The builder is passed to fetchAuthToken as the token completion, so the request is
        // assembled only after the token result arrives.
        val builder = AdvisorRequestBuilder(timeoutSeconds, this, content, message, endpoint, callbackName, callback)
        fetchAuthToken(builder)
    }

    // Completes with the token, or with null when it could not be obtained.
    fun fetchAuthToken(completion: (String?) -> Unit) {
        // The error string from the failure path is discarded; callers see only null.
        TokenServiceFactory.get().fetchToken(
            isInitialized,
            { token: String -> completion(token) },
            { _: String -> completion(null) }
        )
    }
}
