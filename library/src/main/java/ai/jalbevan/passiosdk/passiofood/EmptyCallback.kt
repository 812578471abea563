/*
 * Singleton no-argument function that does nothing, usable wherever a () -> Unit is expected.
 */
package ai.jalbevan.passiosdk.passiofood

object EmptyCallback : () -> Unit {
    override fun invoke() {
    }
}
