/*
 * Exposes the phosphorus() value of a JalbevanNutrients object as an untyped no-argument function.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class PhosphorusGetter(
  private val p : JalbevanNutrients
): () -> Any? {
  override fun invoke(): Any? {
    return this
      .p
      .phosphorus()
  }
}
