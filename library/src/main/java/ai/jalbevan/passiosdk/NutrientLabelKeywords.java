package ai.jalbevan.passiosdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keywords used to identify different nutritional facts on a label.
 *
 * Provides synonyms and alternate phrasings for nutrients like calories,
 * fats, carbs, etc.
 */
public interface NutrientLabelKeywords {
    /**
     * Every getter must return a non-null list; an empty list still fits the type.
     */
    @NotNull
    List<String> getServingSizeKeywords();

    @NotNull
    List<String> getCaloriesKeywords();

    @NotNull
    List<String> getFatKeywords();

    @NotNull
    List<String> getCarbKeywords();

    @NotNull
    List<String> getProteinKeywords();

    @NotNull
    List<String> getSugarKeywords();

    @NotNull
    List<String> getSugarAlcoholKeywords();

    @NotNull
    List<String> getTransFatKeywords();

    @NotNull
    List<String> getSaturatedFatKeywords();

    @NotNull
    List<String> getCholesterolKeywords();
}
