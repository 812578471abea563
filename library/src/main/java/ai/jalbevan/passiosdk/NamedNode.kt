/*
 * A node with a name whose parent is null unless an implementer overrides getParent.
 */
package ai.jalbevan.passiosdk

internal interface NamedNode {
    val name: String
    fun getParent() : NamedNode? = null
}
