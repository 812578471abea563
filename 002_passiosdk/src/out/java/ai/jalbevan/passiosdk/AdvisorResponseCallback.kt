/*
 * Turns the string result of an image recognition request into a food list for the caller: on
 * success the conversation object parses it, and on error the message is logged and the caller
 * gets an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

import android.graphics.Bitmap

internal class AdvisorResponseCallback(
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    private val advisor: AdvisorConversation,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val apiKey: String,
    private val userId: String?
) : ResultCallback<String> {
    override fun onError(msg: String, code: Int) {
        val tag = AdvisorConversation::class.java.simpleName
        SdkLogger.logError(tag, "Could not fetch thread: $msg")
        callback(emptyList())
    }

    override fun retry() {
        // Runs the same recognition again from the start with the stored inputs and the same
        // caller callback.
        advisor.recognizeImage(bitmap, resolution, apiKey, userId, callback)
    }

    override fun onSuccess(result: String) {
        val resultList = advisor.parseFoodList(result)
        callback(resultList)
    }
}
