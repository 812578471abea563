package ai.jalbevan.passiosdk

/**
 * Names the meal-plan requests in log tags ("PAS-MealPlanService"); it holds no members.
 */
internal abstract class MealPlanService
