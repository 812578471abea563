/*
 * Reads the "lunch" entry of a MealJson, built into RecipesJson by WrapperFactory.
 */
package ai.jalbevan.passiosdk

internal class ReadLunch(private val source: MealJson) : Function0<RecipesJson?> {
    override fun invoke(): RecipesJson? {
        return LazyHelper.parseObject(source, "lunch", WrapperFactory.FACTORY)
    }
}
