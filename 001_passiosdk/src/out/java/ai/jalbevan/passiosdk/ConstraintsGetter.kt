package ai.jalbevan.passiosdk

class ConstraintsGetter(
    private val source: ShoppingListJson,
  ) : () -> FoodPortionJson? {
    /**
     * Parses the "constraints" object through ConstraintsFactory; the result is nullable.
     */
    override fun invoke(): FoodPortionJson? {
      return JsonUtils.parseObject(source, "constraints", ConstraintsFactory)
    }
  }
