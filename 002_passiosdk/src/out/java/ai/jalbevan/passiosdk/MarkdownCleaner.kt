/*
 * Strips Markdown markers from text: heading hashes, dash bullets and asterisk emphasis, followed
 * by a trim.
 */
package ai.jalbevan.passiosdk

object MarkdownCleaner {
    private val headingRegex = "#+\\s*".toRegex()
    private val bulletRegex = "(?:^|\\n)(?:\\s*-\\s*)+".toRegex()
    private val emphasisRegex = "\\*{1,2}".toRegex() // cleans *italic* or **bold**
    private val boldRegex = "\\*{2}".toRegex() // cleans **bold**

    fun stripMarkdown(markdownString: String): String {
        // For example, "## **Tip**\n- eat" becomes "**Tip**\neat", then "Tip\neat".
        return headingRegex.replace(markdownString, "")
            .replace(bulletRegex, "\n")
            .replace(emphasisRegex, "")
            .replace(boldRegex, "")
            .trim()
    }
}
