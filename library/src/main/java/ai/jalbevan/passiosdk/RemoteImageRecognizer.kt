/*
 * Handles the token step of a remote image recognition request. A null token ends the request with
 * an error. Otherwise it builds a JSON body holding the image as a base64 data URI plus an
 * optional message, adds the JSON and authorization headers, and posts the request to the advisor
 * tools vision endpoint. The response goes to RecognitionResponseHandler, which receives the same
 * callback and inputs.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution

import android.graphics.Bitmap

import org.json.JSONObject

internal class RemoteImageRecognizer(
    private val callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit,
    private val encoder: AdvisorResponseUtils,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val message: String?
) : (String?) -> Unit {

    override fun invoke(token: String?) {
        if (token == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }

        // The image travels inline as a data URI inside the JSON body: PNG for FULL, else JPEG.
        val imageData = "data:${AdvisorResponseUtils.imageMimeType(resolution)};base64," +
                AdvisorResponseUtils.encodeBitmap(encoder, bitmap, resolution)

        val body = JSONObject().apply {
            put("image", imageData)
            // The message key is omitted entirely when message is null.
            message?.let { put("message", it) }
        }

        val headers = mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", token)
            // This header is added only when SdkSettings.licenseKey is set.
            SdkSettings.licenseKey?.let { put("Localization-ISO", it) }
        }

        val baseUrl = NativeUtilsAccess.getNativeUtils().getAdvisorToolsUrl()
        // When SdkSettings.baseUrl is set, its value is passed as the model query parameter;
        // otherwise no query string is added.
        val suffix = SdkSettings.baseUrl?.let { "?model=$it" } ?: ""
        val url = "${baseUrl}vision/extractIngredientsAutoTyped$suffix"

        val request = TextPostRequest(url, headers, body.toString(), 30000)

        // The shared executor is created on first use and reused by later requests.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val executor = NetworkTaskExecutor.instance!!
        executor.executeNamed(
            request,
            RecognitionResponseHandler(callback, encoder, bitmap, resolution, message),
            "recognizeImageRemote"
        )
    }
}
