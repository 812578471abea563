/*
 * Declares named tree nodes; a node that does not override its parent returns null.
 */
package ai.jalbevan.passiosdk

internal interface TreeNode {
    fun getParent(): TreeNode? = null
    fun getName(): String
}
