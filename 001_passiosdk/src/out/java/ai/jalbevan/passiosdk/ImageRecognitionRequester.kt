/*
 * Continues an image recognition once a token string (or null) arrives. It packs the bitmap and an
 * optional message into a JSON body. The bitmap is encoded by
 * ImageRecognizer.encodeBitmapForUpload and labelled as a base64 JPEG data URL. It then posts the
 * body to the extractIngredientsAutoTyped path of the tools URL, with the token as Authorization.
 * RecognitionResponseHandler receives the reply and reports to the same RecognitionResultCallback.
 * Locale and userId are read from SdkPreferences at send time, not at construction.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import org.json.JSONObject

internal class ImageRecognitionRequester(private val callback: RecognitionResultCallback, private val encoder: ImageRecognizer, private val bitmap: Bitmap, private val resolution: JalbevanImageResolution, private val message: String?) : Function1<String?, Unit> {
            override fun invoke(t: String?) {
                // Without a token nothing is sent, and the callback gets an error result instead.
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
                    // With userId "abc" the URL ends in extractIngredientsAutoTyped?model=abc;
                    // with no userId there is no query string.
                    val modelSuffix = if (SdkPreferences.userId != null) "?model=" + SdkPreferences.userId else ""
                    val apiConfigTools = ApiConfig.Companion.getInstance().getToolsUrl()
                    val endpoint = "vision/extractIngredientsAutoTyped"
                    val finalUrl = "$apiConfigTools$endpoint$modelSuffix"
                    val postRequestTask = PostRequestTask(finalUrl, headerMap, body.toString(), 30000)
                    val innerCb = RecognitionResponseHandler(callback, encoder, bitmap, resolution, message)
                    if (NetworkClient.instance == null) NetworkClient.instance = NetworkClient()
                    NetworkClient.instance!!.executeNamed(postRequestTask, innerCb, "recognizeImageRemote")
                } else {
                    callback.onResult(JalbevanResult.Error("Could not fetch token"))
                }
            }
        }
