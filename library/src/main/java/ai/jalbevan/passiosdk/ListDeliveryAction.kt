/*
 * Deferred action that passes the stored list to its callback when invoked.
 */
package ai.jalbevan.passiosdk

internal class ListDeliveryAction(
    val list: List<Any?>,
    val callback: (List<Any?>) -> Unit,
) : () -> Unit {
    override fun invoke() = callback(list)
}
