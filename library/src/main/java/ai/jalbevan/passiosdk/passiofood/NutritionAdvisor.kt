package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

import android.graphics.Bitmap

import androidx.annotation.Keep

/**
 * API for interacting with the AI nutrition advisor.
 * Obtain an instance via [NutritionAdvisor.instance].
 */
@Keep
interface NutritionAdvisor {

    /**
     * Starts a new conversation context.
     *
     * @param callback Invoked with the result of the operation
     */
    fun initConversation(callback: (JalbevanResult<Any>) -> Unit)

    /**
     * Send a text message to the AI nutrition advisor.
     *
     * @param message The text message to send.
     * @param callback Invoked with [JalbevanResult.Success] containing [JalbevanAdvisorResponse] on success
     */
    fun sendMessage(
        message: String,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    )

    /**
     * Send an image to the AI nutrition advisor.
     *
     * @param bitmap The image to include in the request
     * @param resolution Target resolution; defaults to [JalbevanImageResolution.RES_512]
     * @param callback Invoked with [JalbevanResult.Success] containing [JalbevanAdvisorResponse] on success
     */
    fun sendImage(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_512,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    )

    /**
     * Fetches ingredient information for the given response.
     *
     * @param response a [JalbevanAdvisorResponse] object
     * @param callback Invoked with [JalbevanResult.Success] containing [JalbevanAdvisorResponse]
     */
    fun fetchIngredients(
        response: JalbevanAdvisorResponse,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    )

    /**
     * Sets the AI advisor profile using a JSON string.
     *
     * @param profileJson The profile as a JSON string
     * @param callback Invoked with a completion result
     */
    fun setAdvisorProfile(
        profileJson: String,
        callback: (JalbevanResult<Any>) -> Unit
    )

    @Keep
    companion object {
        /**
         * Get the SDK instance. Throws if SDK not configured.
         */
        @JvmStatic
        val instance: NutritionAdvisor
            get() {
                // The advisor is the SDK's own internal object rather than a separate one. Every
                // access returns that same object while the SDK stays configured.
                if (JalbevanSDK.internalInstance != null) {
                    return JalbevanSDK.internalInstance!!
                }
                // This is thrown on every access until the SDK is configured, so callers never
                // receive null from this property.
                throw IllegalStateException("JalbevanSDK must be configured before accessing NutritionAdvisor")
            }
    }
}
