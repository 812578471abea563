/*
 * Joins a prefix and suffix after a Kotlin null check on a separate value.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Intrinsics

public abstract class LogFormatter {
    internal companion object {
        fun concatAndCheck(
            prefix: String?,
            suffix: String?,
            value: String?,
            valueName: String,
            resultName: String,
        ): String {
            // Nullable strings concatenate with null written as text, so null + "ab" gives
            // "nullab".
            val result = prefix + suffix
            // Throws, naming valueName, when value is null.
            Intrinsics.checkNotNullParameter(value, valueName)
            Intrinsics.checkNotNullParameter(result, resultName)
            return result
        }
    }
}
