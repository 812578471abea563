/*
 * Each call reads the "concerns" array of a config object into a new list of integers, keeping the
 * array's order.
 */
package ai.jalbevan.passiosdk

class ConcernsGetter(private val config: LazyConfigJson) : () -> ArrayList<Int>? {
    override fun invoke(): ArrayList<Int>? {
        // When no array comes back, the result is null rather than an empty list, so callers can
        // tell absent from empty.
        val jsonArray = JsonUtils.getJSONArrayOrNull(config, "concerns") ?: return null
        val arrayList = ArrayList<Int>()
        for (i in 0 until jsonArray.length()) {
            arrayList.add(jsonArray.getInt(i))
        }
        return arrayList
    }
}
