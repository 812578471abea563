/*
 * Ignores the string it receives and calls startConfiguration on the held configurator.
 */
package ai.jalbevan.passiosdk

internal class TriggerCallback(private val triggerContainer : LicenseConfigurator) : (String) -> Unit  {
    override fun invoke(p1: String) {
        triggerContainer.startConfiguration()
    }
}
