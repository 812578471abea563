/*
 * Names the three log actions: add, remove and none.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

enum class JalbevanLogAction {
    ADD,
    REMOVE,
    NONE
}
