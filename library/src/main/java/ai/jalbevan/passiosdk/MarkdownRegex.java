/*
 * Regex patterns for Markdown marks: header hashes with trailing whitespace, line-leading dash
 * bullets, and single or double asterisks.
 */
package ai.jalbevan.passiosdk;

import kotlin.text.Regex;

public abstract class MarkdownRegex {
    public static final Regex headerRegex = new Regex("#+\\s*");
    public static final Regex bulletRegex = new Regex("(?:^|\\n)(?:\\s*-\\s*)+");
    public static final Regex boldItalicRegex = new Regex("\\*{1,2}");
    public static final Regex boldRegex = new Regex("\\*{2}");
}
