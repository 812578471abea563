/*
 * French counterpart of the English alias set, supplying label phrases for each nutrient field and
 * building a new list on each call.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FrenchNutrientAliases implements NutrientAliases {
    @Override
    public final List servingSizeNames() {
        // Only the single word pour marks a serving size.
        return CollectionsKt.listOf("pour");
    }

    @Override
    public final List calorieNames() {
        return CollectionsKt.listOf("calories");
    }

    @Override
    public final List fatNames() {
        return CollectionsKt.listOf("lipides", "total de lipides");
    }

    @Override
    public final List carbNames() {
        return CollectionsKt.listOf("glucides");
    }

    @Override
    public final List proteinNames() {
        return CollectionsKt.listOf("protéines");
    }

    @Override
    public final List sugarNames() {
        return CollectionsKt.listOf("sucres");
    }

    @Override
    public final List sugarAlcoholNames() {
        return CollectionsKt.listOf("alcool de sucre");
    }

    @Override
    public final List transFatNames() {
        // Gives three spellings, longest first, ending with plain trans.
        return CollectionsKt.listOf("trans i trans", "trans / trans", "trans");
    }

    @Override
    public final List saturatedFatNames() {
        // Spelled without an accent, unlike protéines above.
        return CollectionsKt.listOf("satures");
    }

    @Override
    public final List cholesterolNames() {
        // Uses the same single word as the English set.
        return CollectionsKt.listOf("cholesterol");
    }
}
