/*
 * Adapts a string result callback to a food list callback for image recognition. A success string
 * is parsed by the service into food info. Completion restarts `service.recognizeImage` with the
 * stored image, resolution, locale, token and callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import android.graphics.Bitmap

internal class AdvisorThreadCallback(
    val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    val service: AdvisorConversation,
    val image: Bitmap,
    val resolution: JalbevanImageResolution,
    val locale: String,
    val userToken: String?
) : ResultCallback<String> {

    override fun onError(message: String, code: Int) {
        PasLog.error(AdvisorConversation::class.java.simpleName, "Could not fetch thread: $message")
        // An empty list, not null, tells the caller that the fetch failed.
        callback(emptyList())
    }

    override fun onComplete() {
        service.recognizeImage(image, resolution, locale, userToken, callback)
    }

    override fun onSuccess(result: String) {
        val content = service.parseFoodInfoList(result)
        callback(content)
    }
}
