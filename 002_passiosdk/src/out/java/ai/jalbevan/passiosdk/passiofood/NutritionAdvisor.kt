package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import androidx.annotation.Keep

/**
 * NutritionAdvisor Interface
 */
@Keep
interface NutritionAdvisor {

    @Keep
    companion object {

        /**
         * Read again on every access rather than cached, so it throws IllegalStateException until
         * JalbevanSDK is configured. JvmStatic makes it a static getter from Java.
         */
        @JvmStatic
        val instance: NutritionAdvisor
            get() = JalbevanSDK.internalInstance
                ?: throw IllegalStateException("JalbevanSDK must be configured before accessing NutritionAdvisor")

    }

    fun initConversation(callback: (JalbevanResult<Any>) -> Unit)

    fun sendMessage(
        message: String,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    )

    /**
     * When no resolution is given, it defaults to RES_512.
     */
    fun sendImage(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_512,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    )

    fun fetchIngredients(
        response: JalbevanAdvisorResponse,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit,
    )

    fun setAdvisorProfile(profileJson: String, callback: (JalbevanResult<Any>) -> Unit)

}
