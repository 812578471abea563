/*
 * Returns the source model's "threadId" string each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class ThreadIdSupplier(val source: LazyJsonModel) : () -> String {
    override fun invoke(): String = source.getString("threadId")
}
