/*
 * Function object that builds a FeatureFlags instance from the given text.
 */
package ai.jalbevan.passiosdk

internal object FeatureFlagsFactory : (String) -> FeatureFlags {
    override fun invoke(text: String) = FeatureFlags(text)
}
