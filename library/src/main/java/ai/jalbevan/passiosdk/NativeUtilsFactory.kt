/*
 * Factory that builds a new NativeUtils on each invocation.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

object NativeUtilsFactory : () -> NativeUtils {
    override fun invoke(): NativeUtils {
        return NativeUtils()
    }
}
