package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import kotlin.jvm.functions.Function1

class MainThreadResultCallback(
    private val host: ExecutorHolder,
    private val onResult: (JalbevanFoodItem?) -> Unit
) : Function1<JalbevanFoodItem?, Unit> {

    /**
     * Reposts to the main executor, so onResult always runs on that executor.
     */
    override fun invoke(item: JalbevanFoodItem?) {
        host.mainExecutor.execute {
            onResult.invoke(item)
        }
    }
}
