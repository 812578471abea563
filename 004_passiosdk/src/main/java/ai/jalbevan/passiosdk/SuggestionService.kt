package ai.jalbevan.passiosdk

/**
 * Names the meal-suggestion requests in log tags ("PAS-SuggestionService"); it holds no members.
 */
internal abstract class SuggestionService
