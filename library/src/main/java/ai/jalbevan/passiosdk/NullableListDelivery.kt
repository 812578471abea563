/*
 * Deferred call that hands the stored list to its callback; ListResultForwarder queues it.
 */
package ai.jalbevan.passiosdk

internal class NullableListDelivery(
    private val list: List<Any?>,
    private val callback: (List<Any?>) -> Unit,
) : () -> Unit {
    override fun invoke() = callback(list)
}
