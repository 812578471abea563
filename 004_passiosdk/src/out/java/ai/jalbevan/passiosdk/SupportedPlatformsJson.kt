package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * The whole string is parsed first, so malformed JSON throws JSONException before any section is
 * read.
 */
internal class SupportedPlatformsJson(json: String) : JSONObject(json) {
    init {
        // Each section is parsed on construction; the results are not kept.
        val remodelAr: EnabledFlagJson? = JsonUtils.getObjectOrNull(this, "remodelAR", EnabledFlagJsonConstructorRef.instance)
        val airfryer: DatabaseConfigJson? = JsonUtils.getObjectOrNull(this, "airfryer", ErrorInitFunction.instance)
        // The same "fridge" object is read twice, once for each model type.
        val fridgeFlagJson: FeatureFlagJson? = JsonUtils.getObjectOrNull(this, "fridge", FeatureFlagJsonConstructorRef.INSTANCE)
        val fridge: FeatureFlags? = JsonUtils.getObjectOrNull(this, "fridge", FeatureFlagsConstructorRef.INSTANCE)
        val nutritionFacts: FeatureConfig? = JsonUtils.getObjectOrNull(this, "nutrition", FeatureConfigConstructorRef.INSTANCE)
        val platform: EnabledConfigJson? = JsonUtils.getObjectOrNull(this, "platform", EnabledConfigJsonConstructorRef.INSTANCE)
    }
}
