/*
 * When invoked, reads the "name" key of a PortionJson through JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class NameLambda(private val holder: PortionJson) : Function0<String?> {
    override fun invoke(): String? = JsonUtils.getStringOrNull(holder, "name")
}
