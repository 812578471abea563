/*
 * Supplies English keyword lists for reading nutrition labels, one list per field, through the
 * NutrientKeywordSource getters. Each getter builds its list with CollectionsKt.listOf when called
 * and keeps no state.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class EnglishNutritionLabels implements NutrientKeywordSource {

    @Override
    @NotNull
    public final List<String> getServingLabels() {
        // "size" also appears inside "serving size", so a line containing the full phrase contains
        // two entries of this list.
        return CollectionsKt.listOf("serving size", "size", "per");
    }

    @Override
    @NotNull
    public final List<String> getCalorieLabels() {
        return CollectionsKt.listOf("calories");
    }

    @Override
    @NotNull
    public final List<String> getFatLabels() {
        // The bare "fat" is also a substring of "trans fat" and "saturated fat", which other
        // getters return.
        return CollectionsKt.listOf("total fat", "fat");
    }

    @Override
    @NotNull
    public final List<String> getCarbLabels() {
        // Four spellings: the abbreviated and full word, each with and without "total".
        return CollectionsKt.listOf("carbs", "total carbs", "carbohydrates", "total carbohydrates");
    }

    @Override
    @NotNull
    public final List<String> getProteinLabels() {
        return CollectionsKt.listOf("protein", "total protein");
    }

    @Override
    @NotNull
    public final List<String> getSugarLabels() {
        return CollectionsKt.listOf("total sugars", "sugars");
    }

    @Override
    @NotNull
    public final List<String> getSugarAlcoholLabels() {
        return CollectionsKt.listOf("sugar alcohol");
    }

    @Override
    @NotNull
    public final List<String> getTransFatLabels() {
        return CollectionsKt.listOf("trans fat");
    }

    @Override
    @NotNull
    public final List<String> getSaturatedFatLabels() {
        return CollectionsKt.listOf("saturated fat");
    }

    @Override
    @NotNull
    public final List<String> getCholesterolLabels() {
        return CollectionsKt.listOf("cholesterol");
    }

}
