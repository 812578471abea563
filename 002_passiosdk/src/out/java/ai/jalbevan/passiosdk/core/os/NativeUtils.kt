/*
 * Holds one lazily created NativeUtils reached through Holder.instance and declares JNI functions
 * returning endpoint URL strings, a string array for a given key, and other strings; most take a
 * dev flag chosen by the caller.
 */
package ai.jalbevan.passiosdk.core.os

class NativeUtils {

    object Holder {
        /**
         * Read through the synchronized lazy delegate, so the first access creates the instance
         * and concurrent first accesses share that one object.
         */
        val instance: NativeUtils by instanceLazy
    }

    private object InstanceFactory : () -> NativeUtils {
        override fun invoke(): NativeUtils = NativeUtils()
    }

    companion object {
        private val instanceLazy = lazy(InstanceFactory)
    }

    /**
     * External functions need their native implementation linked when called, otherwise the JVM
     * throws UnsatisfiedLinkError.
     */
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
