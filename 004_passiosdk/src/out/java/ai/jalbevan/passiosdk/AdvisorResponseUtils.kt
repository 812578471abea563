package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.utils.ImageUtils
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

internal class AdvisorResponseUtils {

    var tokenHolder: KeyValue? = null
    var rawText: String? = null

    companion object {
        @JvmStatic
        fun scaleBitmap(bitmap: Bitmap, maxImageSize: Int): Bitmap {
            val processedBitmap: Bitmap
            // Square images take this branch, so width sets the scale.
            if (bitmap.width >= bitmap.height) {
                if (bitmap.width <= maxImageSize) {
                    return bitmap
                }

                val width = maxImageSize
                // The derived side is a Float truncated by toInt, so 1080 / 4000 * 2999 = 809.73
                // becomes 809.
                val height = width.toFloat() / bitmap.width * bitmap.height

                val matrix = ImageUtils.createTransformMatrix(
                    bitmap.width,
                    bitmap.height,
                    width,
                    height.toInt(),
                    0,
                    true
                )
                processedBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    false
                )

            } else {
                if (bitmap.height <= maxImageSize) {
                    return bitmap
                }
                val height = maxImageSize
                val width = height.toFloat() / bitmap.height * bitmap.width

                val matrix = ImageUtils.createTransformMatrix(
                    bitmap.width,
                    bitmap.height,
                    width.toInt(),
                    height,
                    0,
                    true
                )
                processedBitmap =
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        false
                    )

            }
            return processedBitmap
        }

        @JvmStatic
        fun requestWithToken(function: (Any?) -> Unit) {
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.requestToken(TokenDispatcher(function), TokenErrorDispatcher(function))
        }

        @JvmStatic
        fun encodeBitmap(
            advisorResponseUtils: AdvisorResponseUtils,
            bitmap: Bitmap,
            quality: JalbevanImageResolution
        ): String {
            val processedBitmap: Bitmap
            val compressFormat: Bitmap.CompressFormat

            // HIGH keeps full size as PNG. MEDIUM and LOW cap the longer side at 1080 and 512 and
            // switch to JPEG.
            when (quality) {
                JalbevanImageResolution.HIGH -> {
                    compressFormat = Bitmap.CompressFormat.PNG
                    processedBitmap = bitmap
                }
                JalbevanImageResolution.MEDIUM -> {
                    compressFormat = Bitmap.CompressFormat.JPEG
                    processedBitmap = scaleBitmap(bitmap, 1080)
                }
                JalbevanImageResolution.LOW -> {
                    compressFormat = Bitmap.CompressFormat.JPEG
                    processedBitmap = scaleBitmap(bitmap, 512)
                }
            }

            val stream = ByteArrayOutputStream()
            // PNG is lossless and ignores the quality value; it only affects JPEG.
            processedBitmap.compress(compressFormat, 100, stream)
            val byteArray = stream.toByteArray()
            // NO_WRAP keeps the Base64 output on a single line.
            return Base64.encodeToString(byteArray, Base64.NO_WRAP)
        }


        @JvmStatic
        fun parseFoodItems(str: String): ArrayList<JalbevanAdvisorFoodInfo> {
            val json = JSONArray(str)
            val foodItems = ArrayList<JalbevanAdvisorFoodInfo>()
            for (i in 0 until json.length()) {
                val obj = AdvisorItemJson(
                    json.getJSONObject(i).toString()
                )

                val fooDataInfo = JalbevanFoodDataInfo(
                    obj.id,
                    obj.name.ifEmpty { obj.fallbackName() },
                    obj.brandName(),
                    obj.category(), obj.calories.toDouble(), obj.subtitle(),
                    obj.description(), obj.imageUrl(), obj.locale(), true,
                    SearchPreviewMapper.toSearchPreview(obj.preview),
                    obj.tags
                )
                foodItems.add(
                    JalbevanAdvisorFoodInfo(
                        obj.ingredientName,
                        obj.portionSize,
                        obj.quantity.toDouble(),
                        fooDataInfo, null, null, JalbevanFoodResultType.FOOD_ITEM
                    )
                )
            }

            return foodItems
        }

        @JvmStatic
        fun parseAdvisorResponse(
            advisorResponseUtils: AdvisorResponseUtils,
            it: String
        ): JalbevanResult<JalbevanAdvisorResponse> {
            try {
                val json = LazyJsonModel(it)

                // concerns stays null only when actionResponse is absent; otherwise data is parsed
                // as a JSON array of items.
                val data = json.optJSONObject("actionResponse")?.optString("data")
                val concerns = if (data != null) parseFoodItems(data) else null

                return JalbevanResult.Success(
                    JalbevanAdvisorResponse(
                        json.threadId,
                        json.messageId,
                        json.content,
                        json.content.replace(
                            AdvisorRegexContainer.headingRegex,
                            ""
                        ).replace(AdvisorRegexContainer.bulletRegex, "\n")
                            .replace(AdvisorRegexContainer.emphasisRegex, "")
                            .replace(AdvisorRegexContainer.boldRegex, "").trim(),
                        json.followUpQuestions, concerns
                    )
                )
            } catch (e: Exception) {
                val tag = AdvisorResponseUtils::class.java.simpleName
                Log.e("PAS-$tag", e.message ?: "")
                return JalbevanResult.Error(e.message ?: "")
            }
        }
    }

}
