package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Intrinsics

internal object LogHelper {

    /**
     * Fails if [value] is null, then logs [description] followed by [detail] under [tag].
     */
    @JvmStatic
    fun logMessage(
        value: String?,
        expression: String,
        description: String?,
        detail: String?,
        tag: String
    ) {
        // A null value throws a NullPointerException naming the expression, and nothing is logged.
        Intrinsics.checkNotNullExpressionValue(value, expression)
        SdkLogger.info(tag, description + detail)
    }
}
