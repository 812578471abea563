/*
 * Sends an image for ingredient extraction once a token string (or null) is supplied. The bitmap
 * becomes a base64 JPEG data URL in a JSON body with an optional message. The POST goes to the
 * extractIngredientsAutoTyped path of the tools URL, with the token as Authorization. Besides
 * locale, it forwards search config and product localization headers from SdkPreferences when they
 * are present. ImageAnalysisCallback handles the reply and reports to the nullable
 * RecognizedIngredient list callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap
import org.json.JSONObject

internal class ImageRequestBuilder(private val callback: (List<RecognizedIngredient>?) -> Unit, private val encoder: ImageRecognizer, private val bitmap: Bitmap, private val resolution: JalbevanImageResolution, private val message: String?) : Function1<String?, Unit> {
            override fun invoke(t: String?) {
                // A null token skips the request and answers with an empty list rather than null.
                if (t != null) {
                    val b64 = ImageRecognizer.encodeBitmapForUpload(encoder, bitmap, resolution)
                    val str = "data:image/jpeg;base64," + b64
                    val body = JSONObject()
                    val str2 = message
                    body.put("image", str)
                    if (str2 != null) body.put("message", message)
                    val headerMap = mapOf(
                        "Content-Type" to "application/json",
                        "Authorization" to t
                    ).toMutableMap()
                    val localeVal = SdkPreferences.locale
                    if (localeVal != null) headerMap["Localization-ISO"] = localeVal
                    val appVersionVal = SdkPreferences.appVersion
                    // An empty appVersion is treated like a missing one, so no header is sent for
                    // it.
                    if (appVersionVal != null && appVersionVal.length > 0) {
                        headerMap["Jalbevan-Search-Config"] = appVersionVal
                    }
                    val productLocVal = SdkPreferences.productLocalization
                    if (productLocVal != null) headerMap["Jalbevan-Product-Localization"] = productLocVal
                    val modelSuffix = if (SdkPreferences.userId != null) "?model=" + SdkPreferences.userId else ""
                    val url = (ApiConfig.Companion.getInstance().getToolsUrl() + "vision/extractIngredientsAutoTyped" + modelSuffix)
                    val postRequestTask = PostRequestTask(url, headerMap, body.toString(), 30000)
                    if (NetworkClient.instance == null) NetworkClient.instance = NetworkClient()
                    NetworkClient.instance!!.executeNamed(postRequestTask, ImageAnalysisCallback(callback, encoder, bitmap, resolution, message), "recognizeImageRemote")
                } else {
                    callback(emptyList())
                }
            }
        }
