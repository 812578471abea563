/*
 * Returns the "tokensUsed" integer of a LazyJsonHolder when invoked.
 */
package ai.jalbevan.passiosdk

internal class TokensUsedGetter(
  private val json: LazyJsonHolder
): () -> Int {
  override fun invoke(): Int {
    return this
      .json
      .getInt(
        "tokensUsed"
      ) }
}
