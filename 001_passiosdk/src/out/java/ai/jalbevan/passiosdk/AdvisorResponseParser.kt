/*
 * Turns raw advisor responses into JalbevanAdvisorResponse results, and shrinks and encodes
 * bitmaps for upload. The private parser reads the ChatThreadModel's lazy values and passes
 * lazyExtra twice, once as received and once with markdown stripped. It decodes an optional
 * actionResponse payload into food infos through parseFoodItems. Any exception is logged and
 * returned as JalbevanResult.Error rather than thrown. The companion gives static access to that
 * parser and starts token requests for a caller callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import org.json.JSONArray
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

class AdvisorResponseParser {
    var baseUrl: String? = null
    var tokenStore: UserProfile? = null
    /**
     * Only reachable through the companion's parseAdvisorResponse. A missing actionResponse object
     * leaves foodItems null. If actionResponse is present but its data is absent or not a JSON
     * array, parseFoodItems throws and the catch below turns that into an Error.
     */
    private fun parseAdvisorResponse(responseRaw: String): JalbevanResult<JalbevanAdvisorResponse> {
        try {
            val responseJson = ChatThreadModel(responseRaw)
            val actionResponseJSON = responseJson.optJSONObject("actionResponse")
            val actionResponseString = actionResponseJSON?.optString("data")
            val foodItems = actionResponseString?.let { parseFoodItems(it) }
            // The fourth argument removes headers, replaces bullet markers with newlines, removes
            // bold-italic and then bold markers, and trims the result.
            val response = JalbevanAdvisorResponse(
                responseJson.threadId.value,
                responseJson.lazyDisplayName.value,
                responseJson.lazyExtra.value,
                responseJson.lazyExtra.value.replace(MarkdownRegex.headerRegex, "")
                    .replace(MarkdownRegex.bulletRegex, "\n")
                    .replace(MarkdownRegex.boldItalicRegex, "")
                    .replace(MarkdownRegex.boldRegex, "").trim(),
                responseJson.lazyOther.value,
                foodItems
            )

            return JalbevanResult.Success(response)
        } catch (ex: Exception) {
            Log.e("PAS-${AdvisorResponseParser::class.java.simpleName}", ex.message ?: "")
            return JalbevanResult.Error(ex.message ?: "")
        }
    }

    /**
     * Builds one info per array element, in array order; an element that is not a JSON object
     * makes getJSONObject throw and aborts the whole list.
     */
    private fun parseFoodItems(recognizedData: String): ArrayList<JalbevanAdvisorFoodInfo> {
        val recognizedFoodItems = ArrayList<JalbevanAdvisorFoodInfo>()
        val items = JSONArray(recognizedData)
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val foodItem = FoodItemJson(item.toString())
            // Barcodes are only used for English (or unset) localization
            val isUpc = SdkPreferences.sessionToken.let { lang ->
                (lang == null || lang == "en") && foodItem.getBarcode().isNotBlank()
            }
            // A barcode of 123 with sessionToken "en" gives code 123 and isUpc true; with "de" or
            // a blank barcode, the description is used instead.
            val code = if (isUpc) foodItem.getBarcode() else foodItem.getDescription()
            // The two nulls fill the slots that BarcodeResultCombiner uses for the food item and
            // the barcode.
            recognizedFoodItems.add(
                JalbevanAdvisorFoodInfo(
                    foodItem.name.value,
                    foodItem.id.value,
                    foodItem.weightGrams.value,
                    JalbevanFoodDataInfo(
                        foodItem.title.value,
                        code,
                        foodItem.getCategory(),
                        foodItem.getSubtitle(),
                        foodItem.weight.value,
                        foodItem.getThumbnailUrl(),
                        foodItem.getImageUrl(),
                        foodItem.getBrandName(),
                        foodItem.getServingUnit(),
                        isUpc,
                        SearchNutritionPreviewMapper.toPreview(foodItem.nutrients.value),
                        foodItem.ingredients.value,
                        foodItem.tags.value
                    ),
                    null,
                    null,
                    JalbevanFoodResultType.FOOD_ITEM,
                    foodItem.type.value,
                    foodItem.source.value
                )
            )
        }
        return recognizedFoodItems
    }

    companion object {
        /**
         * Throws IllegalAccessException when TokenService.instance is null; otherwise the same
         * callback is wrapped in two adapters, which become requestToken's two callbacks.
         */
        fun requestAdvisor(anyFunction: (String?) -> Unit) {
            val service = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            service.requestToken(
                TokenFunctionAdapter(anyFunction),
                UnitCallbackAdapter(anyFunction)
            )
        }

        fun encodeBitmapForUpload(
            parser: AdvisorResponseParser,
            bitmap: Bitmap,
            resolution: JalbevanImageResolution,
        ): String {
            // HIGH keeps the bitmap as is, while MEDIUM and LOW cap its longer side at 1080 and
            // 512 pixels.
            val scaledBitmap = when (resolution) {
                JalbevanImageResolution.HIGH -> bitmap
                JalbevanImageResolution.MEDIUM -> scaleBitmap(
                    parser = parser,
                    bitmap = bitmap,
                    max = 1080
                )

                JalbevanImageResolution.LOW -> scaleBitmap(
                    parser = parser,
                    bitmap = bitmap,
                    max = 512
                )
            }
            // Encodes as JPEG at quality 80, then as Base64 with NO_WRAP so the string has no line
            // breaks; check throws IllegalStateException if compress fails.
            return ByteArrayOutputStream().use { output ->
                val compressed = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
                check(compressed) { "Bitmap compression failed" }
                Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
            }
        }

        /**
         * Scales proportionally so the longer side becomes max, and returns the caller's own
         * instance when the bitmap already fits. For example, 4000x3000 with max 1080 gives scale
         * 0.27 and a 1080x810 result.
         */
        fun scaleBitmap(parser: AdvisorResponseParser, bitmap: Bitmap, max: Int): Bitmap {
            require(max > 0) { "max must be > 0, was $max" }

            val width = bitmap.width
            val height = bitmap.height
            require(width > 0 && height > 0) { "Bitmap has invalid size: ${width}x$height" }

            val largest = maxOf(width, height)
            if (largest <= max) return bitmap

            val scale = max / largest.toFloat()
            // The floor of 1 keeps thin images valid: 5000x2 with max 512 gives a height of
            // 0.2048, which rounds to 0 and is raised to 1.
            val newWidth = (width * scale).roundToInt().coerceAtLeast(1)
            val newHeight = (height * scale).roundToInt().coerceAtLeast(1)

            if (newWidth == width && newHeight == height) {
                return bitmap
            }

            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }

        fun parseAdvisorResponse(parser: AdvisorResponseParser, responseRaw: String) =
            parser.parseAdvisorResponse(responseRaw)
    }
}
