/*
 * Handles the replies of a thread request for image advice. On completion it makes a token request
 * with an ImageIngredientsRecognizer built from the same inputs. A success string is parsed into
 * food items. Parse failures and request errors are logged and passed on as an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap
import android.util.Log

internal class AdvisorImageThreadTask(
    private val callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
    private val advisor: AdvisorResponseUtils,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val imageId: String?
) : Callback {
    override fun onSuccess(result: Any?) {
        result as String
        try {
            callback(AdvisorResponseUtils.parseFoodItems(result))
        } catch (e: Exception) {
            // The log tag uses the advisor instance's runtime class name.
            val simpleName = advisor::class.java.simpleName
            Log.e("PAS-$simpleName", e.message ?: "")
            callback(emptyList())
        }
    }

    override fun onError(error: String, code: Int) {
        val simpleName = AdvisorResponseUtils::class.java.simpleName
        Log.e("PAS-$simpleName", "Could not fetch thread: $error")
        callback(emptyList())
    }

    /**
     * The callback, bitmap, resolution and image id are handed on unchanged to the recognizer.
     */
    override fun onComplete() {
        AdvisorResponseUtils.requestWithToken(
            ImageIngredientsRecognizer(
                callback,
                advisor,
                bitmap,
                resolution,
                imageId
            )
        )
    }
}
