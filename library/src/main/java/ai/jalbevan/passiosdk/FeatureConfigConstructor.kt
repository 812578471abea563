/*
 * Exposes the FeatureConfig constructor as a String-to-FeatureConfig function object.
 */
package ai.jalbevan.passiosdk

object FeatureConfigConstructor : (String) -> FeatureConfig {
    override fun invoke(value: String): FeatureConfig = FeatureConfig(value)
}
