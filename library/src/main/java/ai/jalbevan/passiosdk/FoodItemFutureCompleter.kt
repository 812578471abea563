/*
 * Completes the future with the received food item paired with the key, which may be null; a
 * future that is already complete keeps its first value.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import java.util.concurrent.CompletableFuture

internal class FoodItemFutureCompleter (
  private val future: CompletableFuture<Pair<JalbevanFoodItem, String?>>,
  private val key: String?
  ) : (JalbevanFoodItem) -> Unit {
  override fun invoke(item: JalbevanFoodItem) {
    future.complete(Pair(item, key))
  }
}
