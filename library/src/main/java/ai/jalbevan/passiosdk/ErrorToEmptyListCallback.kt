/*
 * Error handler that ignores the exception and passes an empty barcode list to the callback, so a
 * failure reaches the caller as no results.
 */
package ai.jalbevan.passiosdk

internal class ErrorToEmptyListCallback(private val callback: (List<BarcodeData>) -> Unit) :
    Function1<Exception, Unit> {

    override fun invoke(error: Exception) {
        callback(emptyList())
    }
}
