/*
 * Builds RecipesJson from a raw string; DinnerSupplier passes it to JsonUtils.parseObject.
 */
package ai.jalbevan.passiosdk

object RecipesJsonFactory : (String) -> RecipesJson {
    override fun invoke(p1: String): RecipesJson {
        return RecipesJson(p1)
    }
}
