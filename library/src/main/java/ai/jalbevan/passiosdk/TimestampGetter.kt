/*
 * Reads the optional "timestamp" string from a food item JSON through JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class TimestampGetter(val json: JsonFoodItem) : Function0<Any?> {
    override fun invoke(): Any? {
        return JsonUtils.getStringOrNull(json, "timestamp")
    }

}
