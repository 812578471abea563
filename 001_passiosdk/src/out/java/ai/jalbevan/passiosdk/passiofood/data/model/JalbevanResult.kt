package ai.jalbevan.passiosdk.passiofood.data.model

sealed class JalbevanResult<out T> {
    data class Success<out T>(val value: T) : JalbevanResult<T>()
    /**
     * Typed as Nothing, so one Error fits any JalbevanResult<T> through covariance.
     */
    data class Error(val message: String) : JalbevanResult<Nothing>()
}
