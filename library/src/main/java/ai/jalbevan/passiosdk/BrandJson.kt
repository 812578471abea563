/*
 * Parses one brand-result JSON object and wraps each field in a lazy value whose reader object is
 * given this JSONObject. A field is therefore read from the JSON only on first access and then
 * kept. The plain properties below are shortcuts to the matching lazy values. Subclasses such as
 * AdvisorItemJson add their own lazy fields the same way.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
internal open class BrandJson(json: String) : JSONObject(json) {

    /**
     * Each lazy uses Kotlin's default synchronized mode. If a reader throws, the exception reaches
     * the caller, and the next access runs the reader again.
     */
    val typeLazy: Lazy<String> = lazy(TypeLambda(this))
    val displayNameLazy: Lazy<String> = lazy(DisplayNameGetter(this))
    internal val refCodeLazy: Lazy<String> = lazy(RefCodeProvider(this))
    internal val scoreLazy: Lazy<Double> = lazy(ScoreGetter(this))
    internal val brandNameLazy: Lazy<String> = lazy(BrandNameProvider(this))
    internal val shortNameLazy: Lazy<String> = lazy(BrandShortNameGetter(this))
    internal val iconIdLazy: Lazy<String> = lazy(IconIdSupplier(this))
    internal val labelIdLazy: Lazy<String> = lazy(LabelIdSupplier(this))
    internal val scoredNameLazy: Lazy<String> = lazy(ScoredNameGetter(this))
    internal val resultIdLazy: Lazy<String> = lazy(ResultIdReader(this))
    internal val nutritionPreviewLazy: Lazy<NutritionPreview> = lazy(NutritionPreviewGetter(this))
    internal val tagsLazy: Lazy<List<String>?> = lazy(TagsReader(this))
    private val displayNameLazyLazy: Lazy<String?> = lazy(DisplayNameLazy(this))
    private val synonymIdLazyLazy: Lazy<String?> = lazy(SynonymIdLazy(this))
    private val recipeIdLazyLazy: Lazy<String?> = lazy(RecipeIdGetter(this))
    private val textLazyLazy: Lazy<String?> = lazy(ReferenceIdReader(this))

    internal val type: String
        get() = typeLazy.value

    internal val displayName: String
        get() = displayNameLazy.value

    internal val shortName: String
        get() = shortNameLazy.value

    internal val brandName: String
        get() = brandNameLazy.value

    internal val iconId: String
        get() = iconIdLazy.value

    internal val labelId: String
        get() = labelIdLazy.value

    internal val scoredName: String
        get() = scoredNameLazy.value

    internal val resultId: String
        get() = resultIdLazy.value

}
