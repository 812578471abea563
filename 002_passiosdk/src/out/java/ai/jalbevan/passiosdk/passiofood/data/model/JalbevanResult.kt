package ai.jalbevan.passiosdk.passiofood.data.model

sealed class JalbevanResult<out T> {
    data class Success<out T>(val value: T) : JalbevanResult<T>()
    /**
     * Typed on Nothing, so with the covariant T one Error fits any JalbevanResult<T>.
     */
    data class Error(val message: String) : JalbevanResult<Nothing>()
}
