/*
 * Reads the item's "componentName" with getStringOrNull for lazy initialization.
 */
package ai.jalbevan.passiosdk

internal class ComponentNameLazy(private val refValue: FoodItemJson2) : () -> Any? {
    override fun invoke() = refValue.getStringOrNull("componentName")
}
