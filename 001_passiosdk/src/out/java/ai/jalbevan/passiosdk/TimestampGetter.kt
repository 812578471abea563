/*
 * When invoked, returns JsonUtils.getStringOrNull's value for "timestamp", which may be null.
 */
package ai.jalbevan.passiosdk

class TimestampGetter(private val source: TimestampedJson) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "timestamp")
    }
}
