/*
 * Lets a callback taking a nullable JalbevanFoodItem complete a CompletableFuture with that item,
 * null included.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

import java.util.concurrent.CompletableFuture

internal class FoodItemCompleter(private val future: CompletableFuture<JalbevanFoodItem?>) : (JalbevanFoodItem?) -> Unit {
    override fun invoke(item: JalbevanFoodItem?) {
        future.complete(item)
    }
}
