/*
 * Parses a JSON string and exposes source, id, data type and timestamp through lazy delegates.
 * Each of these is computed only on first access and then cached.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SourcedJson(json: String) : JSONObject(json) {
  val source: String by
    kotlin.lazy(
      SourceGetter(this)
    )
  val id: String by
    kotlin.lazy(
      IdLambda(this)
    )
  private val dataType: kotlin.Lazy<String?> =
    kotlin.lazy(
      DataTypeReader(this)
    )
  private val timeStamp: kotlin.Lazy<String?> =
    kotlin.lazy(
      TimestampLookup(this)
    )
}
