package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap
import android.util.Log

internal class AdvisorImageThreadTask(
    private val callback: (List<JalbevanIngredientAdvisor?>?) -> Unit,
    private val advisor: AdvisorService,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val imageId: String
) : Callback<String> {
    override fun onSuccess(result: String) {
        try {
            // A parse failure is logged and passed on as an empty list, not thrown.
            callback(advisor.parseIngredients(result))
        } catch (e: Exception) {
            val simpleName = advisor::class.java.simpleName
            Log.e("PAS-$simpleName", e.message ?: "")
            callback(emptyList())
        }
    }

    /**
     * Request errors also produce an empty list rather than null.
     */
    override fun onError(error: String, code: Int) {
        val simpleName = AdvisorService::class.java.simpleName
        Log.e("PAS-$simpleName", "Could not fetch thread: $error")
        callback(emptyList())
    }

    /**
     * Queues IngredientsBitmapRunnable with the same callback, bitmap, resolution and imageId.
     */
    override fun onComplete() {
        AdvisorService.Companion.run(
            IngredientsBitmapRunnable(
                callback,
                advisor,
                bitmap,
                resolution,
                imageId
            )
        )
    }
}
