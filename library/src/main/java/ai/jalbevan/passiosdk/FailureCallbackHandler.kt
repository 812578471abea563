/*
 * Adapts an exception callback into a barcode callback that receives an empty list.
 */
package ai.jalbevan.passiosdk

class FailureCallbackHandler<T : Exception>(private val callback: (results: List<BarcodeResult>) -> Unit) : ((T) -> Unit) {
    override fun invoke(exception: T) {
        callback.invoke(listOf())
    }

}
