/*
 * Enumerates three kinds of food result: food item, barcode, nutrition facts.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

enum class JalbevanFoodResultType{
    FOOD_ITEM,
    BARCODE,
    NUTRITION_FACTS
}
