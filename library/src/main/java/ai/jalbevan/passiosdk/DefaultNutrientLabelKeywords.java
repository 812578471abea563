/*
 * Supplies the stock lowercase phrases that can mark each nutrition fact on a label, one getter
 * per fact, by implementing NutrientLabelKeywords. Every getter builds its list again from string
 * literals on each call and keeps no state, so any two instances behave the same.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DefaultNutrientLabelKeywords implements NutrientLabelKeywords {
    @Override
    @NotNull
    public final List<String> getServingSizeKeywords() {
        // The generic words "size" and "per" sit next to the full phrase, so a substring match
        // against this list is broad.
        List list = CollectionsKt.listOf(new String[]{"serving size", "size", "per"});
        return list;
    }

    @Override
    @NotNull
    public final List<String> getCaloriesKeywords() {
        List list = CollectionsKt.listOf("calories");
        return list;
    }

    @Override
    @NotNull
    public final List<String> getFatKeywords() {
        // "fat" is also a substring of the trans fat and saturated fat phrases further down, so
        // callers decide which list takes precedence when several match.
        List list = CollectionsKt.listOf(new String[]{"total fat", "fat"});
        return list;
    }

    @Override
    @NotNull
    public final List<String> getCarbKeywords() {
        // Four variants cover the abbreviated and full forms, each with and without "total".
        List list = CollectionsKt.listOf(new String[]{"carbs", "total carbs", "carbohydrates", "total carbohydrates"});
        return list;
    }

    @Override
    @NotNull
    public final List<String> getProteinKeywords() {
        List list = CollectionsKt.listOf(new String[]{"protein", "total protein"});
        return list;
    }

    @Override
    @NotNull
    public final List<String> getSugarKeywords() {
        List list = CollectionsKt.listOf(new String[]{"total sugars", "sugars"});
        return list;
    }

    @Override
    @NotNull
    public final List<String> getSugarAlcoholKeywords() {
        List list = CollectionsKt.listOf("sugar alcohol");
        return list;
    }

    @Override
    @NotNull
    public final List<String> getTransFatKeywords() {
        List list = CollectionsKt.listOf("trans fat");
        return list;
    }

    @Override
    @NotNull
    public final List<String> getSaturatedFatKeywords() {
        List list = CollectionsKt.listOf("saturated fat");
        return list;
    }

    @Override
    @NotNull
    public final List<String> getCholesterolKeywords() {
        List list = CollectionsKt.listOf("cholesterol");
        return list;
    }

    public DefaultNutrientLabelKeywords() {
    }
}
