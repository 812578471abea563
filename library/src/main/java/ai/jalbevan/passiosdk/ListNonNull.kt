/*
 * Data-class placeholder that holds a callback; it has the same shape as ListNullable.
 */
package ai.jalbevan.passiosdk

internal data class ListNonNull(val callback: (Any?) -> Unit) : AbstractPlaceholder()
