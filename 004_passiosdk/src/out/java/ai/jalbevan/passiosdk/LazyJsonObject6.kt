package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class LazyJsonObject6(json: String) : JSONObject(json) {
    /**
     * Each getter runs only on first access to its value, then the result is cached.
     */
    val firstLazy: Lazy<*> = lazy(LazyJsonObject6FirstGetter(this))

    val secondLazy: Lazy<*> = lazy(LazyJsonObject6SecondGetter(this))

    val propertyLazy: Lazy<*> = lazy(LazyJsonObject6PropertyGetter(this))

    init {
        lazy(LazyJsonObject6ExtraGetter(this))
    }

    /**
     * Throws ClassCastException if the getter yields a non-String.
     */
    fun getSecondLazy(): String {
        return this.secondLazy.value as String
    }

    fun getPropertyLazy(): String {
        return this.propertyLazy.value as String
    }
}
