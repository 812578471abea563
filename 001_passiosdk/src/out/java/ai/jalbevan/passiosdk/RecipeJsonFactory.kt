/*
 * Holds the RecipeJson constructor as a function, which RecipesLoader passes to list parsing.
 */
package ai.jalbevan.passiosdk

object RecipeJsonFactory {
    val FACTORY: (String) -> RecipeJson = ::RecipeJson
}
