/*
 * Parsed JSON object whose unit and value are each looked up only once, on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class PortionWeightJson(json: String): JSONObject(json) {
  val unitLazy = lazy(UnitLookup(this))
  val valueLazy = lazy(ValueGetter(this))
}
