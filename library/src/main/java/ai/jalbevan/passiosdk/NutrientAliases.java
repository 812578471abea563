/*
 * Per-language label phrases, one list per nutrient field, implemented by the English and French
 * alias sets.
 */
package ai.jalbevan.passiosdk;

import java.util.List;

public interface NutrientAliases {
    List<String> calorieNames();

    List<String> carbNames();

    List<String> cholesterolNames();

    List<String> fatNames();

    List<String> proteinNames();

    List<String> saturatedFatNames();

    List<String> servingSizeNames();

    List<String> sugarAlcoholNames();

    List<String> sugarNames();

    List<String> transFatNames();
}
