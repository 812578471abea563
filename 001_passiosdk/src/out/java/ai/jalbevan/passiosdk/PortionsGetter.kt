/*
 * Returns whatever parseListOrNull yields for the portions key, with each entry built by
 * NutritionJsonFactory.
 */
package ai.jalbevan.passiosdk

internal class PortionsGetter(private val session: LazyConfigJson) :
    () -> Any? {
    override fun invoke(): Any? {
        return session.parseListOrNull(
            key = "portions",
            factory = NutritionJsonFactory.instance
        )
    }
}
