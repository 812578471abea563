/*
 * Parses the item's "macros" object into NutrientsJson with MacroConstructor, then casts.
 */
package ai.jalbevan.passiosdk

internal class MacrosLazy(private val item: LazyJsonObject5) : () -> NutrientsJson {
    override fun invoke() = item.parseObject("macros", MacroConstructor) as NutrientsJson
}
