/*
 * Strips Markdown headings, dash bullets and asterisks from text, then trims it.
 */
package ai.jalbevan.passiosdk

object MarkdownCleaner {

    private val headingRegex = "#+\\s*".toRegex()
    private val bulletRegex = "(?:^|\\n)(?:\\s*-\\s*)+".toRegex()
    private val emphasisRegex = "\\*{1,2}".toRegex()
    private val boldRegex = "\\*{2}".toRegex()

    /**
     * Each run of bullet dashes at a line start becomes one newline, so "- a\n- b" yields "a\nb".
     */
    fun stripMarkdown(markdownString: String): String {
        return markdownString
            .replace(headingRegex, "")
            .replace(bulletRegex, "\n")
            .replace(emphasisRegex, "")
            .replace(boldRegex, "")
            .trim()
    }
}
