package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

/**
 * Wraps a list-result callback and passes 0 to ResultCallbackType.
 */
data class CallbackHolder2<T>(
    val callback: (JalbevanResult<List<T>?>) -> Unit
) : ResultCallbackType(0) {

    override fun toString(): String = "ListNonNull(callback=$callback)"
}
