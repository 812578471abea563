/*
 * Parses JSON eagerly and exposes six lazy properties, each computed once on first access by a
 * function object reading this object.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyParsedJsonObject(json: String) : JSONObject(json) {
    val servingsLazy = lazy(CaloriesFieldLookup(this))
    val nutrientsLazy = lazy(ProteinSupplier(this))
    val ingredientsLazy = lazy(FiberLambda(this))
    val photosLazy = lazy(CarbsFieldLookup(this))
    val originLazy = lazy(FatGetter(this))
    val tagsLazy = lazy(SugarSupplier(this))
}
