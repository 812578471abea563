/*
 * Bridges a request's outcome to plain callbacks. A String result is parsed into a LazyJsonModel
 * and passed on. A parse exception, which is logged, or a request error passes null instead.
 * Completion is reported separately through doneCallback.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class ResultCallback(
    private val resultCallback: (Any?)->Unit,
    private val doneCallback: ()->Unit
) : ResultCallback2 {

    override fun onSuccess(result: Any?) {
        val json = (result as String)
        try {
            val res : Any? = LazyJsonModel(json)

            resultCallback(res)
        } catch (e : Exception) {
            Log.e("PAS-" + ResultParser::class.java.simpleName, e.message ?: "")
            resultCallback(null)
        }
    }

    override fun onError(error: String, code: Int) {
        resultCallback(null)
    }

    override fun onComplete() {
        doneCallback()
    }

}
