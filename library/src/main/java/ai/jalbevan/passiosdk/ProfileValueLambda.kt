/*
 * Initializer that reads the "profileValue" string from a LazyJson object.
 */
package ai.jalbevan.passiosdk

internal class ProfileValueLambda(private val json: LazyJson) : () -> String {
    override fun invoke(): String = json.getString("profileValue")
}
