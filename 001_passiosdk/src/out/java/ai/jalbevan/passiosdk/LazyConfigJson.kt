/*
 * Parses the JSON string once, in the JSONObject constructor, and exposes its fields as private
 * lazy properties that are each read and converted on first access and then cached; a malformed
 * string throws at construction.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * Exposes fields of a JSON payload as lazily parsed properties.
 */
internal class LazyConfigJson(json: String) : JSONObject(json) {

    /**
     * getString throws JSONException on first access, not at construction, when the key is
     * missing.
     */
    private val jsonId: String by lazy { getString(ID) }
    private val jsonName: String by lazy { getString(NAME) }
    private val iconId: String by lazy { getString(ICON_ID) }
    private val reviewedAtDate: Date by lazy { reviewedAt(REVIEWED_AT) }
    private val nutrients: Map<String, Double?> by lazy { getNutrients(NUTRIENTS) }
    private val portions: Map<String, Portion> by lazy { getPortions(PORTIONS) }
    private val brandedSupplier: Supplier? by lazy { getObject<Supplier?>(BRANDED_SUPPLIER, SupplierFactory.instance) }
    private val origin: String? by lazy { getOptionalString(ORIGIN) }
    private val licenseCopy: String? by lazy { getOptionalString(LICENSE_COPY) }
    private val tags: Map<String, TagContent> by lazy { getObject(TAGS, TagsFactory.instance) ?: emptyMap() }
    private val refCode: String? by lazy { getOptionalString(REF_CODE) }
    private val concerns: List<String> by lazy { getListOrEmpty<String>(CONCERNS) }
}
