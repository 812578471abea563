/*
 * Returns the optional "componentName" through getStringOrNull, so the result may be null.
 */
package ai.jalbevan.passiosdk

internal class ComponentNameGetter(private val parent: AdvisorItemJson): () -> String? {
    override fun invoke(): String? = parent.getStringOrNull("componentName")
}
