/*
 * JSON recipe object whose lazy values are computed on first access by RatingGetter,
 * HighlightedIngredientsGetter and ChainOfThoughtGetter.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class RecipeData(json: String) : JSONObject(json) {
	val ratingLazy: Lazy<Int?> = lazy(RatingGetter(this))
	val highlightedIngredientsLazy: Lazy<List<String>?> = lazy(HighlightedIngredientsGetter(this))
	val chainOfThoughtLazy: Lazy<String?> = lazy(ChainOfThoughtGetter(this))
}
