package ai.jalbevan.passiosdk

internal class SdkFileSetProvider(
    sdkFileConfig: ModelRegistry,
) : SdkFileManager(sdkFileConfig) {

    /**
     * A getter, so every read returns a new list. The order of the entries is kept.
     */
    override val searchDatasets: ArrayList<FoodModel>
        get() = arrayListOf(
            DatasetSource.instance,
            SsdHnnModel,
            HnnEnV2Model
        )
}
