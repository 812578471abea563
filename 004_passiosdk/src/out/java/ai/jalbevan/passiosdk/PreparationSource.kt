package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Each field below is parsed on first access only, then cached by lazy.
 */
class PreparationSource(json: String) : JSONObject(json) {
	val nameLazy: Lazy<String?> = lazy(NameGetter3(this))
	val ingredientsLazy: Lazy<List<String>?> = lazy(IngredientsSupplier(this))
	val preparationLazy: Lazy<List<Pair<String, Boolean>>?> = lazy(PreparationGetter(this))
	val macrosLazy: Lazy<Macros?> = lazy(MacrosProvider(this))
}
