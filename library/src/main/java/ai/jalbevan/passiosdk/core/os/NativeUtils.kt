package ai.jalbevan.passiosdk.core.os

import java.net.URI

/**
 * Holds the native entry points; every external member throws UnsatisfiedLinkError if called
 * before its native library is loaded.
 */
class NativeUtils {

    companion object {

        @JvmField
        val lazyInstance: Lazy<NativeUtils> = lazy { NativeUtils() }

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still share one
         * instance.
         */
        fun getInstance(): NativeUtils {
            return lazyInstance.value
        }
    }

    external fun nativeGetUPCUrl(dev: Boolean): String
    external fun nativeGetUsageURL(dev: Boolean): String
    external fun nativeGetLicenseURL(dev: Boolean): String
    external fun nativeGetTokenURL(dev: Boolean): String
    external fun nativeGetModelURL(): String

    external fun nativeGetTagsURL(dev: Boolean): String
    external fun nativeGetJalbevanKeys(key: String): Array<String>
    external fun nativeGetSearchURL(dev: Boolean): String
    external fun nativeGetFoodFetchURL(dev: Boolean): String
    external fun nativeGetRefCodeURL(dev: Boolean): String
    external fun nativeGetMetadataURL(dev: Boolean): String
    external fun nativeGetScanURL(dev: Boolean): String
    external fun nativeGetMealPlanURL(dev: Boolean): String
    external fun nativeGetSuggestionURL(dev: Boolean): String
    external fun nativeGetKey1(): String
    external fun nativeGetKey2(): String
    external fun nativeGetAdvisorBaseUrl(dev: Boolean): String
    external fun nativeGetAdvisorToolsUrl(dev: Boolean): String
    external fun nativeGetIconUrl(): String
    external fun nativeGetSemanticSearchURL(dev: Boolean): String
    external fun nativeGetLocalDatasetId(): String

    /**
     * Set by configure (proxy mode) and null otherwise. While set, every server URL below is built
     * from the proxy: the proxy URL takes the place of the scheme, host and port of the native
     * URL, and the route after them stays, so "<server>/products/food/search/advanced" becomes
     * "<proxy>/products/food/search/advanced".
     */
    private var proxyUrl: String? = null

    fun initializeWith(proxyUrl: String?) {
        this.proxyUrl = proxyUrl
    }

    private fun routed(nativeUrl: String): String {
        val proxy = proxyUrl ?: return nativeUrl
        return proxy.trimEnd('/') + URI(nativeUrl).rawPath
    }

    /** Licence files: + key + ".license". */
    val licenseUrl: String get() = routed(nativeGetLicenseURL(false))

    /** [0] = AES key, [1] = IV of the licence of developerKey. */
    fun getJalbevanKeys(developerKey: String): Array<String> = nativeGetJalbevanKeys(developerKey)

    /** AES key and IV of the encrypted model files. */
    fun getKey1(): String = nativeGetKey1()
    fun getKey2(): String = nativeGetKey2()

    fun getLocalDatasetId(): String = nativeGetLocalDatasetId()

    /** Usage events, posted as is. */
    fun baseUsageUrl(): String = routed(nativeGetUsageURL(false))

    /** + datasetId + "/0" or + datasetId + "/" + hash. */
    fun getMetadataUrl(): String = routed(nativeGetMetadataURL(false))

    /** + "android_remote_config.txt", or + version + "/" + file name. */
    fun getModelUrl(): String = routed(nativeGetModelURL())

    /** + id + "-" + dimen + ".jpg". */
    val iconUrl: String get() = routed(nativeGetIconUrl())

    /** Text search: + "?term=". */
    fun foodSearchUrl(): String = routed(nativeGetSearchURL(false))

    /** Semantic search: + "?term=" (+ "&model="). */
    fun getSearchUrl(): String = routed(nativeGetSemanticSearchURL(false))

    /** + refCode. */
    val refCodeUrl: String get() = routed(nativeGetRefCodeURL(false))

    /** + "?jalbevanID=" + id + "&metadata=". */
    fun getScanUrl(): String = routed(nativeGetScanURL(false))

    /** Product codes: + code + "?metadata=". */
    fun getUpcUrl(): String = routed(nativeGetUPCUrl(false))

    /** Meal plans as is; one day: + "/" + label + "/" + day. */
    fun getMealPlanUrl(): String = routed(nativeGetMealPlanURL(false))

    /** + mealTime.mealName. */
    val suggestionUrl: String get() = routed(nativeGetSuggestionURL(false))

    /** + "threads", "threads/<id>/messages", "generateIntelligenceProfile", ... */
    val advisorBaseUrl: String get() = routed(nativeGetAdvisorBaseUrl(false))

    /** + "extractMealLogAction", "vision/...", "generateMealPlan", ... */
    fun getAdvisorToolsUrl(): String = routed(nativeGetAdvisorToolsUrl(false))

    /** A tools route. */
    val nextIngredientPredictionUrl: String get() = getAdvisorToolsUrl() + "predictIngredients"

}
