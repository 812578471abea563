/*
 * Reads the "nutrients" list from the source via parseListOrNull and NutrientsFactory.
 */
package ai.jalbevan.passiosdk

class NutrientsProvider(
    private val source: LazyConfigJson,
  ) : () -> Any? {
    override fun invoke(): Any? {
      return JsonUtils.parseListOrNull(source, "nutrients", NutrientsFactory)
    }
  }
