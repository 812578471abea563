/*
 * Returns the Java simple name of a given Class, as Class.getSimpleName() gives it.
 */
package ai.jalbevan.passiosdk

object ClassNameUtils {
  fun simpleNameOf(
    clazz: Class<*>,
    message: String,
    paramName: String,
    extra: String,
    extraName: String
  ): String {
    return clazz.getSimpleName()
  }

}
