/*
 * Data-class placeholder that holds a callback taking any nullable value.
 */
package ai.jalbevan.passiosdk

internal data class ListNullable(val callback: (Any?) -> Unit) : AbstractPlaceholder()
