/*
 * Wraps a raw response string in an AdvisorJsonWrapper, as a reusable function object.
 */
package ai.jalbevan.passiosdk

internal object StringToTokenPayloadFactory : (String) -> AdvisorJsonWrapper {
    override fun invoke(response: String): AdvisorJsonWrapper {
        return AdvisorJsonWrapper(response)
    }
}
