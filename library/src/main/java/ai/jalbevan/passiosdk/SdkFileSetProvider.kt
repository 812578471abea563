package ai.jalbevan.passiosdk

internal class SdkFileSetProvider(
    sdkFileConfig: ModelRegistry,
) : SdkFileManager(sdkFileConfig) {

    /**
     * Every call returns a new list. The order of the entries is kept.
     */
    override fun getModels(): ArrayList<FoodModel> = arrayListOf(
            DatasetNameProvider.INSTANCE,
            SsdHnnModel.INSTANCE,
            HnnEnV2Model.INSTANCE
        )

    companion object {
        /**
         * File kind of the encrypted model files (extension "passiosecure", see
         * hasOnlyJalbevanSecureFiles), for clearModelFiles(context, kinds).
         */
        const val JALBEVAN_SECURE = "passiosecure"
    }
}
