/*
 * Runs once a token fetch finishes. With no token it reports an empty list. Otherwise it posts the
 * bitmap to the advisor tools vision endpoint, encoded as a base64 data URI with an optional
 * message. The reply goes to AdvisorImageThreadTask, which receives the same callback and inputs.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap
import org.json.JSONObject

internal class ImageIngredientsRecognizer(
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    private val imageEncoder: AdvisorResponseUtils,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val message: String?) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            callback(emptyList())
            return
        }

        val encodedImage = AdvisorResponseUtils.encodeBitmap(imageEncoder, bitmap, resolution)
        // FULL is encoded as PNG, the other resolutions as JPEG, and the prefix declares which.
        val imageData = "data:${AdvisorResponseUtils.imageMimeType(resolution)};base64,$encodedImage"

        val requestBody = JSONObject().apply {
            put("image", imageData)
            message?.let { put("message", it) }
        }

        // SdkSettings.licenseKey, when set, is sent in the Localization-ISO header.
        val headers = mutableMapOf("Content-Type" to "application/json", "Authorization" to token)
        SdkSettings.licenseKey?.let { headers["Localization-ISO"] = it }
        val baseUrl = NativeUtilsAccess.getNativeUtils().getAdvisorToolsUrl()
        val modelName = SdkSettings.baseUrl
        // Example: SdkSettings.baseUrl "x" makes the URL end
        // "extractIngredientsAutoTyped?model=x"; null adds no query.
        val modelQuery = modelName?.let { "?model=$it" } ?: ""
        val requestUrl = "${baseUrl}vision/extractIngredientsAutoTyped$modelQuery"

        val httpRequest = TextPostRequest(
            requestUrl,
            headers,
            requestBody.toString(),
            30000
        )

        // Creates the shared executor on first use; later requests reuse it.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(
            httpRequest,
            AdvisorImageThreadTask(callback, imageEncoder, bitmap, resolution, message),
            "recognizeImageRemote"
        )
    }
}
