/*
 * Function object that turns a string into a FeatureFlagJson through its constructor.
 */
package ai.jalbevan.passiosdk

object StringToFeatureFlagJsonRef : Function1<String, FeatureFlagJson> {
    override fun invoke(input: String): FeatureFlagJson {
        return FeatureFlagJson(input)
    }
}
