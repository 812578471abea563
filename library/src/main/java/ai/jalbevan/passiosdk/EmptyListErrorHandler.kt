/*
 * Turns any error into an empty barcode list and passes it to the callback.
 */
package ai.jalbevan.passiosdk

internal class EmptyListErrorHandler(private val callback: (List<BarcodeWrapper>) -> Unit): (Exception) -> Unit {
    @Override
    override fun invoke(error: Exception) {
        callback(emptyList())
    }

}
