/*
 * JSON object whose name, unit, shortName and private origin list are read lazily on first access.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

class ProductInfo(json: String) : JSONObject(json) {
    val name by lazy { optString(this,"name") }
    val unit by lazy { optString(this,"unit") }
    val shortName by lazy { optString(this,"shortName") }
    private val origin by lazy { optObjectListOrNull(this,"origin", ::SourceInfo) }
}
