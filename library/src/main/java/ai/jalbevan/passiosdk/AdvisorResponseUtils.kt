/*
 * Prepares images for upload and turns advisor replies into result objects. encodeBitmap picks a
 * format from the requested resolution, shrinks the bitmap through scaleBitmap when needed, and
 * returns the compressed bytes as Base64. imageMimeType reports the data URI type for that output.
 * parseAdvisorResponse reads a reply through LazyJsonModel, keeps the raw content beside a copy
 * stripped of markdown, and hands any embedded item array to parseFoodItems. requestWithToken
 * needs TokenService to exist before it is called.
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

internal class AdvisorResponseUtils {

    var tokenHolder: UserProfile? = null
    var rawText: String? = null

    companion object {
        /**
         * Shrinks the bitmap so its longer side equals maxImageSize while the other side keeps the
         * aspect ratio. A bitmap whose longer side is already within the limit comes back as the
         * same object and is never enlarged.
         */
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

                val matrix = ImageMatrixUtils.createTransformMatrix(
                    bitmap.width,
                    bitmap.height,
                    width,
                    height.toInt(),
                    0,
                    true
                )
                // The whole source region is drawn through the matrix, and the final false turns
                // off bilinear filtering.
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
                // Portrait case: a 2000 by 3000 bitmap with a limit of 512 gives height 512 and
                // width 512 / 3000 * 2000 = 341.33, truncated to 341.
                if (bitmap.height <= maxImageSize) {
                    return bitmap
                }
                val height = maxImageSize
                val width = height.toFloat() / bitmap.height * bitmap.width

                val matrix = ImageMatrixUtils.createTransformMatrix(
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

        /**
         * Throws IllegalAccessException when TokenService has no instance. Otherwise the same
         * function is wrapped in both TokenDispatcher and NullTokenCallback and given to
         * fetchToken.
         */
        @JvmStatic
        fun requestWithToken(function: (String?) -> Unit) {
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(TokenDispatcher(function), NullTokenCallback(function))
        }

        /** The data URI type of what encodeBitmap gives for [quality]: PNG for FULL, else JPEG. */
        @JvmStatic
        fun imageMimeType(quality: JalbevanImageResolution): String =
            if (quality == JalbevanImageResolution.FULL) "image/png" else "image/jpeg"

        /**
         * For example, a 4000 by 3000 bitmap at RES_512 becomes 512 by 384, since 512 / 4000 *
         * 3000 = 384, and is compressed as JPEG at quality 100.
         */
        @JvmStatic
        fun encodeBitmap(
            advisorResponseUtils: AdvisorResponseUtils,
            bitmap: Bitmap,
            quality: JalbevanImageResolution
        ): String {
            val processedBitmap: Bitmap
            val compressFormat: Bitmap.CompressFormat

            // FULL keeps full size as PNG. RES_1080 and RES_512 cap the longer side at 1080 and 512 and
            // switch to JPEG.
            when (quality) {
                JalbevanImageResolution.FULL -> {
                    compressFormat = Bitmap.CompressFormat.PNG
                    processedBitmap = bitmap
                }
                JalbevanImageResolution.RES_1080 -> {
                    compressFormat = Bitmap.CompressFormat.JPEG
                    processedBitmap = scaleBitmap(bitmap, 1080)
                }
                JalbevanImageResolution.RES_512 -> {
                    compressFormat = Bitmap.CompressFormat.JPEG
                    processedBitmap = scaleBitmap(bitmap, 512)
                }
            }

            // The stream is in memory, so the whole compressed image is held as one byte array
            // before Base64 encoding.
            val stream = ByteArrayOutputStream()
            // PNG is lossless and ignores the quality value; it only affects JPEG.
            processedBitmap.compress(compressFormat, 100, stream)
            val byteArray = stream.toByteArray()
            // NO_WRAP keeps the Base64 output on a single line.
            return Base64.encodeToString(byteArray, Base64.NO_WRAP)
        }


        /**
         * Throws JSONException when str is not a JSON array or an element is not an object; an
         * empty array gives an empty list. Each element is re-serialized into its own
         * AdvisorItemJson, and its lazy fields are read right away.
         */
        @JvmStatic
        fun parseFoodItems(str: String): ArrayList<JalbevanAdvisorFoodInfo> {
            val json = JSONArray(str)
            val foodItems = ArrayList<JalbevanAdvisorFoodInfo>()
            for (i in 0 until json.length()) {
                val obj = AdvisorItemJson(
                    json.getJSONObject(i).toString()
                )

                // An empty shortName falls back to displayName, and the nutrition preview is
                // converted through SearchPreviewMapper.
                val fooDataInfo = JalbevanFoodDataInfo(
                    obj.refCodeLazy.value,
                    obj.shortName.ifEmpty { obj.displayName },
                    obj.brandName,
                    obj.iconId, obj.scoreLazy.value, obj.scoredName,
                    obj.labelId, obj.type, obj.resultId, true,
                    SearchPreviewMapper.toSearchPreview(obj.nutritionPreviewLazy.value),
                    obj.tagsLazy.value
                )
                // Each item is tagged FOOD_ITEM, and the two arguments after the food data are
                // left null.
                foodItems.add(
                    JalbevanAdvisorFoodInfo(
                        obj.ingredientNameLazy.value,
                        obj.portionSizeLazy.value,
                        obj.weightGramsLazy.value,
                        fooDataInfo, null, null, JalbevanFoodResultType.FOOD_ITEM
                    )
                )
            }

            return foodItems
        }

        /**
         * Any exception is caught, including one from a malformed item array passed to
         * parseFoodItems. It is logged and returned as Error with its message, or with an empty
         * string when the exception has none.
         */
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

                // content is returned twice: once raw, and once as plain text with headings
                // removed, bullets turned into newlines, emphasis then bold markers removed, and
                // outer whitespace trimmed.
                return JalbevanResult.Success(
                    JalbevanAdvisorResponse(
                        json.threadId,
                        json.messageId,
                        json.content,
                        json.content.replace(
                            MarkdownRegexes.headingRegex,
                            ""
                        ).replace(MarkdownRegexes.bulletRegex, "\n")
                            .replace(MarkdownRegexes.emphasisRegex, "")
                            .replace(MarkdownRegexes.boldRegex, "").trim(),
                        json.contentToolHints, concerns
                    )
                )
            } catch (e: Exception) {
                // The log tag becomes PAS-AdvisorResponseUtils.
                val tag = AdvisorResponseUtils::class.java.simpleName
                Log.e("PAS-$tag", e.message ?: "")
                return JalbevanResult.Error(e.message ?: "")
            }
        }
    }

}
