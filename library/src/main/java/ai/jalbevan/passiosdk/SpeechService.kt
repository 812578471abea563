package ai.jalbevan.passiosdk

/**
 * Its simple name tags log lines ("PAS-SpeechService").
 */
internal class SpeechService
