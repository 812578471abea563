/*
 * Initializer that reads the "headerKey" string from a LazyJson object.
 */
package ai.jalbevan.passiosdk

internal class HeaderKeyLambda(private val json: LazyJson) : () -> String {
    override fun invoke(): String = json.getString("headerKey")
}
