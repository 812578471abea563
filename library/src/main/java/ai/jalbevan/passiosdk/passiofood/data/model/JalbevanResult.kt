package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * Because of covariant T, a single Error type fits any JalbevanResult.
 */
sealed class JalbevanResult<out T> {
    data class Success<T>(val value: T) : JalbevanResult<T>()

    data class Error(val message: String) : JalbevanResult<Nothing>()
}
