package ai.jalbevan.passiosdk

/**
 * Lets a MealTimeResultHandler be used where a (String) -> Unit is expected.
 */
internal class CallbackAdapter(
    private val callback: MealTimeResultHandler
) : (String) -> Unit {
    override fun invoke(p1: String) {
        // The received value is ignored; the callback is invoked with null
        callback.invoke(null)
    }
}
