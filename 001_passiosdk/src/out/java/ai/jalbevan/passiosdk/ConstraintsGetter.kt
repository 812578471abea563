/*
 * Reads the "constraints" key of the source via JsonUtils.parseObject and ConstraintsFactory, on
 * invocation.
 */
package ai.jalbevan.passiosdk

class ConstraintsGetter(
    private val source: ShoppingListJson,
  ) : () -> LazyJsonObject5? {
    override fun invoke(): LazyJsonObject5? {
      return JsonUtils.parseObject(source, "constraints", ConstraintsFactory)
    }
  }
