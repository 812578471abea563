package ai.jalbevan.passiosdk

/**
 * Its simple name tags log lines ("PAS-SuggestionService").
 */
internal class SuggestionService
