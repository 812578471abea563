/*
 * Reads owner's "amount" field as a Double, or null through JsonUtils.getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class AmountGetter(
    private val owner: ParsedJson
) : () -> Double? {

    override fun invoke(): Double? {
        return JsonUtils.getDoubleOrNull(owner, "amount")
    }
}
