/*
 * Token callback that uploads one camera frame to the advisor's VisualFoodExtraction endpoint for
 * the thread named by advisorRequest.rawText. A null token is reported through callback as an
 * error and nothing is sent. Otherwise the frame is encoded at imageSize into a base64 data URI
 * and wrapped in a JSON body. It is posted with the token as the Authorization header, and the
 * response goes to an ImageSendTask that gets the same callback, request, bitmap and resolution.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import org.json.JSONObject

internal class AdvisorImageRequest(
    private val callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    private val advisorRequest: AdvisorResponseUtils,
    private val frameBitmap: Bitmap,
    private val imageSize: JalbevanImageResolution
) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (p1 == null) {
            ErrorDelivery.emitError("Could not fetch token", callback)
            return
        }
        val value = AdvisorResponseUtils.encodeBitmap(advisorRequest, frameBitmap, imageSize)
        // The image goes out as a JPEG or PNG base64 data URI in the "image" field.
        val dataUri = "data:${AdvisorResponseUtils.imageMimeType(imageSize)};base64,$value"
        val jsonObject = JSONObject()
        jsonObject.put("image", dataUri)
        // build myMap
        val myMap = mutableMapOf(
            "Content-Type" to "application/json",
            "Authorization" to p1)
        // The Localization-ISO header is added from SdkSettings.licenseKey only when that key is
        // non-null.
        val key = SdkSettings.licenseKey
        if (key != null) {
            myMap["Localization-ISO"] = key
        }
        val url = NativeUtils.getInstance().advisorBaseUrl + "threads/" + advisorRequest.rawText + "/messages/tools/vision/VisualFoodExtraction"
        val fa = TextPostRequest(
            url,
            myMap,
            jsonObject.toString(),
            20000
        )
        // Creates the shared executor on first use, so the !! below does not fail on this path.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(fa, ImageSendTask(callback, advisorRequest, frameBitmap, imageSize), "sendImage")
    }
}
