package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

/**
 * Lazy supplier that parses the source's "ingredients" list with IngredientMapper.
 */
internal class IngredientsSupplier(val source: MacrosOwner) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = PropertyReader.parseList(source, "ingredients", IngredientMapper.instance)
}
