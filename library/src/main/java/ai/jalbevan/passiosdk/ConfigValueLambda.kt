/*
 * A zero-argument function that runs the wrapped HttpRequest and returns its result.
 */
package ai.jalbevan.passiosdk

internal class ConfigValueLambda(private val provider: HttpRequest) : () -> Any? {
    override fun invoke(): Any? {
        return provider.execute()
    }

}
