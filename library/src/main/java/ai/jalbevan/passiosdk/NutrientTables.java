/*
 * Holds fixed nutrient lookup tables: two ordered name lists and one map that gives a signed
 * weight for every name in either list. The map's keys are exactly the eighteen core keys followed
 * by the twenty-six extra labels, in that order, so a caller can walk either list and look up each
 * weight without a missing entry. All three tables are filled once in the static initializer and
 * are only read afterwards.
 */
package ai.jalbevan.passiosdk;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class NutrientTables {

    /**
     * Eighteen core nutrient keys in camel case, in fixed order.
     */
    @NotNull
    public static final List<String> nutrientKeys;

    /**
     * Twenty-six labels; each appears word for word as a key in nutrientWeights, so commas, spaces
     * and case must stay identical.
     */
    @NotNull
    public static final List<String> extraNutrientLabels;

    /**
     * Signed weight per nutrient, 44 entries, ranging from -0.663 for fiber to 0.373 for satFat.
     * Map keys are case-sensitive strings.
     */
    @NotNull
    public static final Map<String, Double> nutrientWeights;

    static {
        // This order matches the first eighteen entries of nutrientWeights, so index i here lines
        // up with the i-th weight when iterating the map.
        nutrientKeys = CollectionsKt.listOf(
            "calories", "alcohol", "carbs",
            "cholesterol", "fat", "fiber",
            "iron", "magnesium", "monounsaturatedFat",
            "satFat", "transFat", "protein",
            "polyunsaturatedFat", "vitaminB12", "vitaminB6",
            "vitaminD", "vitaminC", "vitaminE"
        );
        // This order matches entries nineteen to forty-four of nutrientWeights. For example,
        // nutrientWeights.get("Zinc, Zn") gives -0.313, while "Zinc" or "zinc, zn" gives null
        // because they are not exact keys.
        extraNutrientLabels = CollectionsKt.listOf(
            "Carotene, beta", "Caffeine", "Folic acid",
            "Niacin", "Riboflavin", "Selenium, Se",
            "Thiamin", "Zinc, Zn", "Isoflavones",
            "Anthocyanidins", "Flavones, total", "Flavonols, total",
            "Flavans, total", "Flavanones, total", "PUFA 18:3 n-3 c,c,c (ALA)",
            "PUFA 20:5 n-3 (EPA)", "PUFA 20:3 n-3", "PUFA 22:6 n-3 (DHA)",
            "PUFA 20:4 n-3", "PUFA 22:5 n-3 (DPA)", "PUFA 18:2 n-6 c,c",
            "PUFA 20:4 n-6", "PUFA 18:3 n-6 c,c,c", "PUFA 20:2 n-6 c,c",
            "PUFA 20:3 n-6", "Vitamin A, RAE"
        );
        // mapOf keeps insertion order, so iteration follows this listing. The six n-3 PUFA entries
        // share -0.436 and the five n-6 entries share -0.159.
        nutrientWeights = MapsKt.mapOf(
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
            TuplesKt.to("Caffeine", -0.110),
            TuplesKt.to("Folic acid", -0.190),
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
            TuplesKt.to("PUFA 18:3 n-3 c,c,c (ALA)", -0.436),
            TuplesKt.to("PUFA 20:5 n-3 (EPA)", -0.436),
            TuplesKt.to("PUFA 20:3 n-3", -0.436),
            TuplesKt.to("PUFA 22:6 n-3 (DHA)", -0.436),
            TuplesKt.to("PUFA 20:4 n-3", -0.436),
            TuplesKt.to("PUFA 22:5 n-3 (DPA)", -0.436),
            TuplesKt.to("PUFA 18:2 n-6 c,c", -0.159),
            TuplesKt.to("PUFA 20:4 n-6", -0.159),
            TuplesKt.to("PUFA 18:3 n-6 c,c,c", -0.159),
            TuplesKt.to("PUFA 20:2 n-6 c,c", -0.159),
            TuplesKt.to("PUFA 20:3 n-6", -0.159),
            TuplesKt.to("Vitamin A, RAE", -0.401)
        );
    }

    /**
     * Returns the same list object held in the field, not a copy, as a raw List, so Java callers
     * see no String element type.
     */
    @NotNull
    public static List getNutrientKeys() {
        return nutrientKeys;
    }

    /**
     * Returns the shared extraNutrientLabels instance as a raw List; any caller holding it sees
     * the same object as every other caller.
     */
    @NotNull
    public static List getExtraNutrientLabels() {
        return extraNutrientLabels;
    }

    /**
     * Returns the shared map as a raw Map. Iterating it yields the core keys first, then the extra
     * labels, so a summed score over all entries covers all forty-four weights once.
     */
    @NotNull
    public static Map getNutrientWeights() {
        return nutrientWeights;
    }
}
