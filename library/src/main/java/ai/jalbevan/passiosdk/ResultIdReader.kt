/*
 * Returns the brand JSON's "resultId" string each time it is invoked.
 */
package ai.jalbevan.passiosdk

internal class ResultIdReader(val source: BrandJson): () -> String { override fun invoke(): String { return source.getString("resultId") } }
