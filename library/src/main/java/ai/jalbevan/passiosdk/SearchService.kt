package ai.jalbevan.passiosdk

/**
 * Its simple name tags log lines ("PAS-SearchService").
 */
internal class SearchService
