/*
 * Runs once a token fetch finishes. With a null token it reports null to the callback. Otherwise
 * it encodes the bitmap, wraps it as a data URL in a JSON body, and posts it with the token to the
 * advisor tools vision/extractPackagedProduct endpoint. ImageRecognitionTask handles the response
 * and receives the same callback, encoder, bitmap and resolution.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution

import android.graphics.Bitmap

import org.json.JSONObject

internal class PackagedProductRecognizer (
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val imageEncoder: AdvisorResponseUtils,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution
) : (String?) -> Unit {

    override fun invoke(token: String?) {
        if (token == null)
            callback(null)
        else {
            val imageBase64 = AdvisorResponseUtils.encodeBitmap(imageEncoder, bitmap, resolution)
            // The data URL declares the type encodeBitmap used: PNG for FULL, else JPEG.
            val dataUrl = "data:${AdvisorResponseUtils.imageMimeType(resolution)};base64,$imageBase64"
            val json = JSONObject()
            json.put("image", dataUrl)
            // Connect and read timeouts, each 30 * 1000 = 30000, passed to TextPostRequest in that
            // order.
            val connect = 30 * 1000
            val read = 30 * 1000
            val baseUrl = NativeUtilsAccess.getNativeUtils().getAdvisorToolsUrl()
            val headers: Map<String, String> = mapOf(
                "Content-Type" to "application/json",
                "Authorization" to token
            )
            val task = TextPostRequest(
                baseUrl + "vision/extractPackagedProduct",
                headers, json.toString(), connect, read)
            // Creates the shared executor on first use if no earlier caller has.
            if (NetworkTaskExecutor.instance == null)
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            NetworkTaskExecutor.instance!!.executeNamed(
                task,
                ImageRecognitionTask(
                    callback,
                    imageEncoder,
                    bitmap,
                    resolution
                ), "recognizePackagedProductRemote")
        }
    }
}
