/*
 * Adapts a string-result callback for an advisor image upload into the caller's JalbevanResult
 * callback. It keeps the bitmap, resolution and language so a retry can resend the same image,
 * while replies are parsed by AdvisorService.parseAdvisorResponse.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap

internal class AdvisorImageCallback(
    private val resultCallback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    private val advisorService: AdvisorService,
    private val bitmap: Bitmap,
    private val imageResolution: JalbevanImageResolution,
    private val language: String
) : ResultCallback<String> {
    /**
     * The error text is prefixed and delivered as JalbevanResult.Error rather than thrown.
     */
    override fun onError(message: String, remainingMs: Int) {
        val errorMessage = "Could not send image: $message"
        SdkLogger.error(AdvisorService::class.java.simpleName, errorMessage)
        resultCallback(JalbevanResult.Error<JalbevanAdvisorResponse>(errorMessage))
    }

    override fun retry() {
        // Sends the image again and reuses the same result callback, so the caller is notified
        // only once, by whichever attempt finishes.
        advisorService.sendImage(bitmap, imageResolution, language, resultCallback)
    }

    override fun onSuccess(result: String) {
        resultCallback(AdvisorService.parseAdvisorResponse(advisorService, result))
    }
}
