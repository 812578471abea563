package ai.jalbevan.passiosdk

import org.json.JSONObject

/**
 * JSON payload whose top-level sub-configs are parsed when it is constructed.
 */
internal class RemoteModelsJson(json: String) : JSONObject(json) {

    /**
     * These initializers run after the JSONObject constructor has parsed the text, so each
     * sub-config is read once, eagerly, in declaration order.
     */
    private val remodelAR: EnabledConfig? = JsonDelegates.parseObject(
        this, "remodelAR", ModelConstructor.instance
    )

    private val airFryer: ConfigJsonObject? = JsonDelegates.parseObject(
        this, "airfryer", ConfigJsonObjectFactory.instance
    )

    // both fridge configs are read from the same "fridge" key
    private val enabledFridge: DatabaseConfigJson? = JsonDelegates.parseObject(
        this, "fridge", DatabaseConfigFactory.instance
    )

    private val settingsFridge: FridgeSettings? = JsonDelegates.parseObject(
        this, "fridge", StringToJalbevanIdFunction.instance
    )

    private val nutritionConfig: NutritionConfig? = JsonDelegates.parseObject(
        this, "nutrition", NutritionConfigFactory.instance
    )

    private val platformFlags: FeatureFlagJson? = JsonDelegates.parseObject(
        this, "platform", FeatureFlagFactory.instance
    )
}
