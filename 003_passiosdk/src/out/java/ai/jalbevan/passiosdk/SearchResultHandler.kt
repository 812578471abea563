/*
 * Acts as a function taking an optional data-info string and resolving it to a JalbevanFoodItem
 * delivered through callback, using the source, cache and network settings fixed at construction.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

/**
 * handler class fetches and returns the result
 */
internal class SearchResultHandler(
    private val dataSource: String,
    private val cacheDirectory: String?,
    private val locale: String,
    private val label: String,
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val allowCache: Boolean,
    private val allowNetwork: Boolean
) : (String?) -> Unit {
    /**
     * A null dataInfo ends the lookup at once with a null result, and no fetch is attempted.
     */
    override fun invoke(dataInfo: String?) {
        if (dataInfo == null) {
            callback(null)
            return
        }

        // The result reaches the caller only through callback, which the fetcher is responsible
        // for invoking.
        FoodItemFetcher.fetchFoodItemForDataInfo(
            dataInfo,
            dataSource,
            cacheDirectory,
            locale,
            allowCache,
            allowNetwork,
            label,
            callback
        )
    }
}
