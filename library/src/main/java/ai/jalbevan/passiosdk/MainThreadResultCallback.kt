package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

/**
 * Posts to service.mainExecutor, so callback runs there rather than on the calling thread. T is
 * a JalbevanResult for result callbacks, or JalbevanFoodItem? for food-item callbacks (onResult
 * always runs on that executor).
 */
class MainThreadResultCallback<T>(
    private val service: JalbevanSDKImpl,
    private val callback: (T) -> Unit
) : Function1<T, Unit> {
    override fun invoke(jalbevanResult: T) {
        service.mainExecutor.execute { callback(jalbevanResult) }
    }
}
