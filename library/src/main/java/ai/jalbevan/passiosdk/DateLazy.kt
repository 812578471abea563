/*
 * Supplies an ActionJson's "date" string when invoked, typically as a lazy initializer.
 */
package ai.jalbevan.passiosdk

internal class DateLazy(private val json: ActionJson) : Function0<String> {

    override fun invoke(): String = json.getString("date")
}
