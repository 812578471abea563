/*
 * Reads the "results" array and wraps each element, serialized back to a string, in a BrandJson,
 * keeping the order.
 */
package ai.jalbevan.passiosdk


internal class ResultsParser(
    private val source: ParsedJsonObject
) : Function0<List<BrandJson>> {

    override fun invoke(): List<BrandJson> {
        val array = source.getJSONArray("results")
        return MutableList<BrandJson>(array.length()) { index ->
            array.getJSONObject(index).toString().let { json ->
                BrandJson(json)
            }
        }
    }
}
