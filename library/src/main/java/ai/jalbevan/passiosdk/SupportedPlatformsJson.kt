/*
 * Parses a platform-support JSON and, during construction, reads each known section through
 * getObjectOrNull with a factory specific to that section.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class SupportedPlatformsJson(json: String) : JSONObject(json) {
    init {
        // Each section is parsed on construction; the results are not kept.
        val remodelAr: EnabledConfigJson? = getObjectOrNull(this, "remodelAR", EnabledFlagJsonConstructorRef.INSTANCE)
        val airfryer: DatabaseConfigJson? = getObjectOrNull(this, "airfryer", ErrorInitFunction)
        // The "fridge" key is read by both the FeatureFlagJson and FeatureFlags factories.
        val fridgeFlagJson: FeatureFlagJson? = getObjectOrNull(this, "fridge", StringToFeatureFlagJsonRef)
        val fridge: FeatureFlags? = getObjectOrNull(this, "fridge", FeatureFlagsFactory)
        val nutritionFacts: FeatureConfig? = getObjectOrNull(this, "nutrition", FeatureConfigConstructor)
        val platform: EnabledConfigJson? = getObjectOrNull(this, "platform", EnabledConfigJsonConstructorRef)
    }
}
