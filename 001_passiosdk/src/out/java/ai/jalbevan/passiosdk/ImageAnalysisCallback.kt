/*
 * Handles the outcome of a thread request for image analysis. Completion sends the image request,
 * success parses the returned JSON into food items, and both error and parse failure pass an empty
 * list to the caller.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import android.graphics.Bitmap
import android.util.Log

internal class ImageAnalysisCallback(
    private val callback: ListResultForwarder,
    private val service: AdvisorResponseParser,
    private val bitmap: Bitmap,
    private val resolution: JalbevanImageResolution,
    private val query: String?
) : ResultCallback2 {

    override fun onError(message: String, code: Int) {
        Log.e(
            "PAS-${AdvisorResponseParser::class.java.simpleName}",
            "Could not fetch thread: $message"
        )
        callback(emptyList())
    }

    /**
     * Completion starts the actual advisor request. It reuses the same callback, parser, bitmap,
     * resolution and optional query.
     */
    override fun onComplete() {
        AdvisorResponseParser.requestAdvisor(
            ImageRequestBuilder(
                callback,
                service,
                bitmap,
                resolution,
                query
            )
        )
    }

    override fun onSuccess(result: Any?) {
        val json = result as String

        try {
            val foodItems = AdvisorResponseParser.parseFoodItems(json)
            callback(foodItems)
        } catch (throwable: Exception) {
            Log.e(
                "PAS-${service::class.java.simpleName}",
                throwable.message ?: ""
            )
            callback(emptyList())
        }
    }
}
