package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * Because T is out, Error, a JalbevanResult<Nothing>, fits any result type.
 */
sealed class JalbevanResult <out T> {
    data class Success<out T>(val value: T) : JalbevanResult<T>()
    data class Error(val message : String) : JalbevanResult<Nothing>()
}
