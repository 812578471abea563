package ai.jalbevan.passiosdk;

import java.util.List;

/**
 * Each method lists the label spellings for one nutrient in one language.
 */
public interface NutrientAliases {
    List calorieNames();

    List carbNames();

    List cholesterolNames();

    List fatNames();

    List proteinNames();

    List saturatedFatNames();

    List servingSizeNames();

    List sugarAlcoholNames();

    List sugarNames();

    List transFatNames();
}
