/*
 * JSON object whose name, ingredients, preparation and macros values are computed lazily on first
 * access, each by a getter bound to this object.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class PreparationSource(json: String) : JSONObject(json) {
	val nameLazy: Lazy<String?> = lazy(PreparationNameGetter(this))
	val ingredientsLazy: Lazy<List<BrandJson>?> = lazy(IngredientsSupplier(this))
	val preparationLazy: Lazy<String?> = lazy(PreparationGetter(this))
	val macrosLazy: Lazy<LazyParsedJsonObject?> = lazy(MacrosProvider(this))
}
