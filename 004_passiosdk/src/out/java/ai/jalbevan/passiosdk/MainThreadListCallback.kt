/*
 * Wraps a list callback so each call is posted to the service's main executor instead of running
 * on the caller's thread.
 */
package ai.jalbevan.passiosdk

internal class MainThreadListCallback(
    private val service: JalbevanSDKImpl,
    private val callback: (List<JalbevanIngredientAdvisor>) -> Unit
) : Function1<List<JalbevanIngredientAdvisor>, Unit> {
    fun invokeCallback(ingredients: List<JalbevanIngredientAdvisor>) {
        val callback = this.callback
        // Copying the callback into a local lets the posted lambda run it later.
        service.mainExecutor.execute { callback(ingredients) }
    }

    override fun invoke(p1: List<JalbevanIngredientAdvisor>) {
        invokeCallback(p1)
    }
}
