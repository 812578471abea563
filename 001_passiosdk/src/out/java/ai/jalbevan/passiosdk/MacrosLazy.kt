package ai.jalbevan.passiosdk

/**
 * The cast holds because MacroConstructor builds a NutrientsJson.
 */
internal class MacrosLazy(private val item: FoodPortionJson) : () -> NutrientsJson {
    override fun invoke() = item.parseObject("macros", MacroConstructor) as NutrientsJson
}
