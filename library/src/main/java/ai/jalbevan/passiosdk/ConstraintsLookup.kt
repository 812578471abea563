/*
 * Copies every entry of the root's "constraints" object into a new LinkedHashMap, keeping the
 * order the keys iterator yields and the values unchanged.
 */
package ai.jalbevan.passiosdk

internal class ConstraintsLookup(private val root: MacrosConstraintsJson) : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        val constraints = root.getJSONObject("constraints")
        val keys = constraints.keys()
        while (keys.hasNext()) {
            val key = keys.next() as String
            result.put(key, constraints.get(key))
        }
        return result
    }
}
