/*
 * Wraps a result callback so that holders compare and hash by that callback alone: two holders
 * that wrap equal callbacks are equal and share a hash code.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class CallbackHolder(val callback: (JalbevanResult<Nothing>) -> Unit) : AbstractBase() {
    override fun toString(): String {
        return "Result(callback=$callback)"
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallbackHolder) return false

        if (callback != other.callback) return false

        return true
    }

}
