package ai.jalbevan.passiosdk.core.os

/**
 * Holds the native entry points; every external member throws UnsatisfiedLinkError if called
 * before its native library is loaded.
 */
class NativeUtils {

    companion object {

        private val lazyInstance: Lazy<NativeUtils> = lazy { NativeUtils() }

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

}
