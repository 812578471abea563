/*
 * Returns the given class's simple name; every other argument is ignored.
 */
package ai.jalbevan.passiosdk

internal class ClassNameHelper {
    companion object {
        @JvmStatic
        fun simpleNameOf(type : Class<*>, expressionName: String, tagName: String, message: String, messageName: String): String {
            return type.simpleName
        }
    }
}
