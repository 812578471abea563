/*
 * Supplies French keyword lists for reading nutrition labels through the NutrientKeywordSource
 * getters. It also has a static title list for the label heading that is not part of that
 * interface. Each list is built with CollectionsKt.listOf when called, and no state is kept.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class FrenchNutritionLabels implements NutrientKeywordSource {

    /**
     * Static and raw-typed, unlike the instance getters, so callers reach it through the class and
     * get an unparameterized List.
     */
    @NotNull
    public static List getNutritionFactsTitle() {
        return CollectionsKt.listOf("valeur nutritive");
    }

    @Override
    @NotNull
    public final List<String> getServingLabels() {
        return CollectionsKt.listOf("pour");
    }

    @Override
    @NotNull
    public final List<String> getCalorieLabels() {
        // Same single keyword as the English source.
        return CollectionsKt.listOf("calories");
    }

    @Override
    @NotNull
    public final List<String> getFatLabels() {
        return CollectionsKt.listOf("lipides", "total de lipides");
    }

    @Override
    @NotNull
    public final List<String> getCarbLabels() {
        return CollectionsKt.listOf("glucides");
    }

    @Override
    @NotNull
    public final List<String> getProteinLabels() {
        return CollectionsKt.listOf("protéines");
    }

    @Override
    @NotNull
    public final List<String> getSugarLabels() {
        return CollectionsKt.listOf("sucres");
    }

    @Override
    @NotNull
    public final List<String> getSugarAlcoholLabels() {
        return CollectionsKt.listOf("alcool de sucre");
    }

    @Override
    @NotNull
    public final List<String> getTransFatLabels() {
        // Lists the longer combined forms before the bare "trans", which each of them contains.
        return CollectionsKt.listOf("trans i trans", "trans / trans", "trans");
    }

    @Override
    @NotNull
    public final List<String> getSaturatedFatLabels() {
        // Written without the accent, while "protéines" above keeps its accent.
        return CollectionsKt.listOf("satures");
    }

    @Override
    @NotNull
    public final List<String> getCholesterolLabels() {
        // Spelled exactly as in the English source.
        return CollectionsKt.listOf("cholesterol");
    }
}
