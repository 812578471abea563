/*
 * Posts the meal-plan list and the callback to the scanner's main executor; null or non-list input
 * throws before posting.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

class MealPlansHandler(private val scanner: JalbevanSDKImpl, private val callback: (List<*>?) -> Unit) : Function1<Any?, Unit> {
    override fun invoke(mealPlans: Any?) {
        scanner.mainExecutor.execute(MealPlansListInvoker(mealPlans as List<*>, callback))
    }
}
