/*
 * When invoked, reads the "unit" key of a LazyJsonObject4 through JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class UnitSupplier(private val holder: LazyJsonObject4) : Function0<String?> {
    override fun invoke(): String? = JsonUtils.getStringOrNull(holder, "unit")
}
