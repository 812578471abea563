package ai.jalbevan.passiosdk

internal class MacrosGetter(private val source: Nutrient) : Function0<Macros?> {
    override fun invoke(): Macros? {
        // Builds Macros from the macros field using MacrosConstructorRef; the result may be null.
        return PropertyReader.getObjectOrNull(this.source, "macros", MacrosConstructorRef.INSTANCE) as Macros?
    }
}
