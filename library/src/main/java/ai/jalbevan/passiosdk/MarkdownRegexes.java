/*
 * Shared Kotlin patterns for Markdown headings, dash bullets and asterisk emphasis.
 */
package ai.jalbevan.passiosdk;

import kotlin.text.Regex;

public abstract class MarkdownRegexes {
    public static final Regex headingRegex = new Regex("#+\\s*");
    /**
     * Matches one or more dash bullets at the start of the text or after a newline, newline
     * included.
     */
    public static final Regex bulletRegex = new Regex("(?:^|\\n)(?:\\s*-\\s*)+");
    public static final Regex emphasisRegex = new Regex("\\*{1,2}");
    public static final Regex boldRegex = new Regex("\\*{2}");
}
