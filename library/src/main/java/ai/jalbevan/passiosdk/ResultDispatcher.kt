/*
 * Casts a result to a nullable list and hands it, null included, to onResult on the controller's
 * main executor.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

internal class ResultDispatcher(val controller: JalbevanSDKImpl,
                                             val onResult: (List<*>?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val list = result as List<*>?
        controller.mainExecutor.execute { onResult(list) }
    }
}
