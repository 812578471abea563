/*
 * Holds nutrient keys and a signed weight for each. nutrientCoefficients maps each of the 18
 * primary and 26 secondary names to exactly one weight and has no other keys. All secondary
 * weights are negative, while nine primary ones are positive.
 */
package ai.jalbevan.passiosdk;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class NutrientConstants {

    /**
     * Primary keys are camel case, and satFat and transFat are abbreviated, so lookups must use
     * these exact spellings.
     */
    public static final List<String> nutrientNames = CollectionsKt.listOf(
            "calories", "alcohol", "carbs", "cholesterol",
            "fat", "fiber", "iron", "magnesium",
            "monounsaturatedFat", "satFat", "transFat", "protein",
            "polyunsaturatedFat", "vitaminB12", "vitaminB6", "vitaminD",
            "vitaminC", "vitaminE"
    );

    /**
     * Secondary keys keep descriptive labels, commas and fatty-acid notation such as 20:5 n-3, and
     * must match exactly, case included.
     */
    public static final List<String> secondaryNutrientNames = CollectionsKt.listOf(
            "Carotene, beta", "Caffeine", "Folic acid",
            "Niacin", "Riboflavin", "Selenium, Se",
            "Thiamin", "Zinc, Zn", "Isoflavones",
            "Anthocyanidins", "Flavones, total", "Flavonols, total",
            "Flavans, total", "Flavanones, total", "18:3 n-3 c,c,c (ALA)",
            "20:5 n-3 (EPA)", "20:3 n-3", "22:6 n-3 (DHA)",
            "20:4 n-3", "22:5 n-3 (DPA)", "18:2 n-6 c,c",
            "20:4 n-6", "18:3 n-6 c,c,c", "20:2 n-6 c,c",
            "20:3 n-6", "Vitamin A, RAE"
    );

    /**
     * Kotlin mapOf keeps insertion order, so iteration gives the primary keys first, then the
     * secondary ones.
     */
    public static final Map<String, Double> nutrientCoefficients = MapsKt.mapOf(
            TuplesKt.to("calories", 0.18),
            TuplesKt.to("alcohol", -0.278),
            TuplesKt.to("carbs", 0.097),
            TuplesKt.to("cholesterol", 0.11),
            TuplesKt.to("fat", 0.298),
            TuplesKt.to("fiber", -0.663),
            TuplesKt.to("iron", 0.032),
            TuplesKt.to("magnesium", -0.484),
            TuplesKt.to("monounsaturatedFat", -0.009),
            TuplesKt.to("satFat", 0.373),
            TuplesKt.to("transFat", 0.229),
            TuplesKt.to("protein", 0.021),
            TuplesKt.to("polyunsaturatedFat", -0.337),
            TuplesKt.to("vitaminB12", 0.106),
            TuplesKt.to("vitaminB6", -0.365),
            TuplesKt.to("vitaminD", -0.446),
            TuplesKt.to("vitaminC", -0.424),
            TuplesKt.to("vitaminE", -0.419),
            TuplesKt.to("Carotene, beta", -0.584),
            TuplesKt.to("Caffeine", -0.11),
            TuplesKt.to("Folic acid", -0.19),
            TuplesKt.to("Niacin", -0.246),
            TuplesKt.to("Riboflavin", -0.068),
            TuplesKt.to("Selenium, Se", -0.191),
            TuplesKt.to("Thiamin", -0.098),
            TuplesKt.to("Zinc, Zn", -0.313),
            TuplesKt.to("Isoflavones", -0.593),
            TuplesKt.to("Anthocyanidins", -0.131),
            TuplesKt.to("Flavones, total", -0.616),
            TuplesKt.to("Flavonols, total", -0.467),
            TuplesKt.to("Flavans, total", -0.415),
            TuplesKt.to("Flavanones, total", -0.250),
            TuplesKt.to("18:3 n-3 c,c,c (ALA)", -0.436),
            TuplesKt.to("20:5 n-3 (EPA)", -0.436),
            TuplesKt.to("20:3 n-3", -0.436),
            TuplesKt.to("22:6 n-3 (DHA)", -0.436),
            TuplesKt.to("20:4 n-3", -0.436),
            TuplesKt.to("22:5 n-3 (DPA)", -0.436),
            TuplesKt.to("18:2 n-6 c,c", -0.159),
            TuplesKt.to("20:4 n-6", -0.159),
            TuplesKt.to("18:3 n-6 c,c,c", -0.159),
            TuplesKt.to("20:2 n-6 c,c", -0.159),
            TuplesKt.to("20:3 n-6", -0.159),
            TuplesKt.to("Vitamin A, RAE", -0.401)
    );
}
