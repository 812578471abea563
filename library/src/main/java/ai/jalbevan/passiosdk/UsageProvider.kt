/*
 * Parses the usage field's string through UsageFactory, giving null when the field is missing.
 */
package ai.jalbevan.passiosdk

// Provider for usage field
internal class UsageProvider(private val json: UsageJson) : Function0<Any?> {
    override fun invoke(): Any? = JsonUtils.parseObject(json, "usage", UsageFactory.FACTORY) as TokenUsageJson?
}
