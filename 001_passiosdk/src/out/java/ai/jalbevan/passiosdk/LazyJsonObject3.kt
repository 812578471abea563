/*
 * A JSONObject whose four derived values are each computed once, on first access, by getters bound
 * to it.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class LazyJsonObject3(json: String) : JSONObject(json) {

  val lazyFirst = lazy(ProductNameGetter(this))
  val lazySecond = lazy(Ingredientsdidun(this))
  val lazyThird = lazy(PreparationGetter(this))
  val lazyFourth = lazy(DayMacrosGetter(this))

}
