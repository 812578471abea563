/*
 * Turns a search response into a single JalbevanFoodItem for the callback. The item is built from
 * the first result and a short-name flag decoded from the original query. A null response or an
 * empty results list gives the callback null instead.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class SearchResultHandler(
  private val query: String,
  private val callback: (JalbevanFoodItem?) -> Unit
): (JsonSearchResult?) -> Unit {


  override fun invoke(result: JsonSearchResult?) {
    val json : JsonSearchResult? = result
    if(json == null){
      callback(null)
    } else {
      // Only the first result is used; an empty results list is reported as null.
      val firstOrNull: SearchResponseItem = json.results.value.firstOrNull() ?: return callback(null)
      val isShortName = MealMetadataUtils.decodeShortNameFlag(this.query)
      result?.let {
        callback.invoke(
          JalbevanFoodItem.fromSearchResponse(
            firstOrNull,
            isShortName
          )
        )

      }
    }

  }
}
