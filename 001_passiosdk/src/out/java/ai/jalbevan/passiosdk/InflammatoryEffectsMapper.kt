/*
 * Flattens a parsed search response into a list of InflammatoryEffectData and passes it to the
 * callback, or passes null when there is no response. Each nutrient wrapper under each config of
 * the first field's barcode list is matched by its quantity value against nutrientNames, then by
 * its name against sortedNutrientNames. Wrappers that match neither are dropped. Each kept entry
 * carries the config name, the amount, the unit and the correlation for the matched name; a
 * missing amount or correlation becomes 0.0.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.InflammatoryEffectData

internal class InflammatoryEffectsMapper(
    private val callback: InflammatoryCallback
) : (LazyJsonModel?) -> Unit {
    override fun invoke(root: LazyJsonModel?) {
    if (root == null) {
        callback(null)
        return
    }

    // first() throws on an empty field list, and the cast fails unless that field is a
    // FoodSearchJson.
    val foodSearch = root.lazyFields.value.first() as FoodSearchJson

    val result = ArrayList<InflammatoryEffectData>()

    val configs = foodSearch.barcodeLazy.value

    configs.forEach {
        val config = it as LazyConfigJson
        val nutrients = config.nutrientsLazy.value?.mapNotNull { wrapper ->
            val nutrientCode = wrapper.nutrientValue.value?.quantityLazy?.value ?: ""
            val nutrientName = wrapper.nutrientValue.value?.nameLazy?.value ?: ""
            val nutrientNameFixed = NutrientConstants.nutrientNames.firstOrNull { nutrientCode == it } ?:
            NutrientConstants.sortedNutrientNames.firstOrNull { nutrientName == it } ?: return@mapNotNull null
            val packageName = config.nameLazy.value ?: ""
            val percentVal = wrapper.amountValue.value ?: 0.0
            val unit = wrapper.nutrientValue.value?.unitLazy?.value ?: ""
            val fullNutrientName = nutrientNameFixed
            val correlation = NutrientConstants.nutrientCorrelations.get(fullNutrientName) ?: 0.0
            InflammatoryEffectData(packageName, fullNutrientName, percentVal, unit, correlation)
        }
        // A config with no nutrient list adds nothing.
        if (nutrients != null) {
            result.addAll(nutrients)
        }
    }
    callback(result)
    }
}
