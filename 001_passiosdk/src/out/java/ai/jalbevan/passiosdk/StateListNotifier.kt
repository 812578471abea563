/*
 * Passes the stored items and the holder's current items value to the callback.
 */
package ai.jalbevan.passiosdk

class StateListNotifier(
    private val callback: OnceBiCallback,
    private val items: ArrayList<Any?>,
    private val stateHolder: ResultsJsonObject
) : () -> Unit {
    override fun invoke() {
        callback.invoke(items, stateHolder.items.value)
    }
}
