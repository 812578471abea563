package ai.jalbevan.passiosdk

internal class MacrosGetter2(
    private val owner: MealPlanOwner,
) : () -> Macros {

    override fun invoke(): Macros {
        // If the reader returns null, the cast to non-null Macros throws.
        return PropertyReader.getObjectOrNull(owner, "macros", MacrosKey) as Macros
    }
}
