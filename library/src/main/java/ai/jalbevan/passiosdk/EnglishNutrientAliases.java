/*
 * Supplies English lower-case label phrases for each nutrient field through the NutrientAliases
 * lookup, building a new list on each call.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EnglishNutrientAliases implements NutrientAliases {
    @Override
    public final List servingSizeNames() {
        // Accepts the full phrase first, then the shorter forms size and per, so any of the three
        // counts as a serving-size label.
        return CollectionsKt.listOf("serving size", "size", "per");
    }

    @Override
    public final List calorieNames() {
        return CollectionsKt.listOf("calories");
    }

    @Override
    public final List fatNames() {
        return CollectionsKt.listOf("total fat", "fat");
    }

    @Override
    public final List carbNames() {
        // Uses the array overload of listOf, which gives the same list as the varargs form used by
        // the other methods.
        return CollectionsKt.listOf(new String[]{"carbs", "total carbs", "carbohydrates", "total carbohydrates"});
    }

    @Override
    public final List proteinNames() {
        return CollectionsKt.listOf("protein", "total protein");
    }

    @Override
    public final List sugarNames() {
        // The two-word phrase comes before the bare word, as in the fat, carb and protein lists.
        return CollectionsKt.listOf("total sugars", "sugars");
    }

    @Override
    public final List sugarAlcoholNames() {
        return CollectionsKt.listOf("sugar alcohol");
    }

    @Override
    public final List transFatNames() {
        return CollectionsKt.listOf("trans fat");
    }

    @Override
    public final List saturatedFatNames() {
        return CollectionsKt.listOf("saturated fat");
    }

    @Override
    public final List cholesterolNames() {
        return CollectionsKt.listOf("cholesterol");
    }
}
