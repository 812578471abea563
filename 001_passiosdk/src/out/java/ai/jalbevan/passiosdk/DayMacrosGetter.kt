/*
 * Supplies a NutrientsJson parsed from the store's "macros" entry, built through the shared
 * MacrosFactoryRef.INSTANCE constructor reference.
 */
package ai.jalbevan.passiosdk

internal class DayMacrosGetter(private val store: MacrosContainerJson) : Function0<NutrientsJson> {
    override fun invoke(): NutrientsJson {
        return LazyHelper.parseObject(store, "macros", MacrosFactoryRef.INSTANCE)
    }
}
