/*
 * Holds three constant tables that are built once in the static initializer and exposed through
 * static getters, which return the shared instances rather than copies. The tables are eighteen
 * camelCase nutrient keys, twenty-six further nutrient names in display form, and a map that gives
 * a signed coefficient to each string in both lists. The two lists together form exactly the map's
 * key set, so any entry of either list resolves to a coefficient.
 */
package ai.jalbevan.passiosdk;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class NutrientData {
    @NotNull
    public static final List<String> nutrientKeys;
    @NotNull
    public static final List<String> extraNutrientNames;
    @NotNull
    public static final Map<String, Double> nutrientCoefficients;

    /**
     * The private constructor means the class serves only as a holder for static data.
     */
    private NutrientData() {
    }

    @NotNull
    public static List<String> getNutrientKeys() {
        List<String> list = nutrientKeys;
        return list;
    }

    @NotNull
    public static List<String> getExtraNutrientNames() {
        List<String> list = extraNutrientNames;
        return list;
    }

    @NotNull
    public static Map<String, Double> getNutrientCoefficients() {
        Map<String, Double> map = nutrientCoefficients;
        return map;
    }

    static {
        // Keys are camelCase identifiers such as satFat and vitaminB12, and a caller iterating the
        // list sees them in this order.
        nutrientKeys = CollectionsKt.listOf(new String[]{"calories", "alcohol", "carbs", "cholesterol", "fat", "fiber", "iron", "magnesium", "monounsaturatedFat", "satFat", "transFat", "protein", "polyunsaturatedFat", "vitaminB12", "vitaminB6", "vitaminD", "vitaminC", "vitaminE"});
        // Names keep their spacing, commas and fatty-acid notation exactly, because the
        // coefficient map is keyed by the same strings; "zinc" or "Zinc" alone would not match
        // "Zinc, Zn".
        extraNutrientNames = CollectionsKt.listOf(new String[]{"Carotene, beta", "Caffeine", "Folic acid", "Niacin", "Riboflavin", "Selenium, Se", "Thiamin", "Zinc, Zn", "Isoflavones", "Anthocyanidins", "Flavones, total", "Flavonols, total", "Flavans, total", "Flavanones, total", "PUFA 18:3 n-3 c,c,c (ALA)", "PUFA 20:5 n-3 (EPA)", "PUFA 20:3 n-3", "PUFA 22:6 n-3 (DHA)", "PUFA 20:4 n-3", "PUFA 22:5 n-3 (DPA)", "PUFA 18:2 n-6 c,c", "PUFA 20:4 n-6", "PUFA 18:3 n-6 c,c,c", "PUFA 20:2 n-6 c,c", "PUFA 20:3 n-6", "Vitamin A, RAE"});
        // Lookups are exact and case-sensitive: get("fiber") gives -0.663, while get("Fiber")
        // gives null. Nine of the eighteen base keys carry positive weights (calories, carbs,
        // cholesterol, fat, iron, satFat, transFat, protein, vitaminB12). Every extra name carries
        // a negative weight, the six n-3 fatty acids all share -0.436 and the five n-6 ones share
        // -0.159.
        nutrientCoefficients = MapsKt.mapOf((Pair<String, Double>[])new Pair[]{TuplesKt.to("calories", 0.18), TuplesKt.to("alcohol", -0.278), TuplesKt.to("carbs", 0.097), TuplesKt.to("cholesterol", 0.110), TuplesKt.to("fat", 0.298), TuplesKt.to("fiber", -0.663), TuplesKt.to("iron", 0.032), TuplesKt.to("magnesium", -0.484), TuplesKt.to("monounsaturatedFat", -0.009), TuplesKt.to("satFat", 0.373), TuplesKt.to("transFat", 0.229), TuplesKt.to("protein", 0.021), TuplesKt.to("polyunsaturatedFat", -0.337), TuplesKt.to("vitaminB12", 0.106), TuplesKt.to("vitaminB6", -0.365), TuplesKt.to("vitaminD", -0.446), TuplesKt.to("vitaminC", -0.424), TuplesKt.to("vitaminE", -0.419), TuplesKt.to("Carotene, beta", -0.584), TuplesKt.to("Caffeine", -0.110), TuplesKt.to("Folic acid", -0.190), TuplesKt.to("Niacin", -0.246), TuplesKt.to("Riboflavin", -0.068), TuplesKt.to("Selenium, Se", -0.191), TuplesKt.to("Thiamin", -0.098), TuplesKt.to("Zinc, Zn", -0.313), TuplesKt.to("Isoflavones", -0.593), TuplesKt.to("Anthocyanidins", -0.131), TuplesKt.to("Flavones, total", -0.616), TuplesKt.to("Flavonols, total", -0.467), TuplesKt.to("Flavans, total", -0.415), TuplesKt.to("Flavanones, total", -0.250), TuplesKt.to("PUFA 18:3 n-3 c,c,c (ALA)", -0.436), TuplesKt.to("PUFA 20:5 n-3 (EPA)", -0.436), TuplesKt.to("PUFA 20:3 n-3", -0.436), TuplesKt.to("PUFA 22:6 n-3 (DHA)", -0.436), TuplesKt.to("PUFA 20:4 n-3", -0.436), TuplesKt.to("PUFA 22:5 n-3 (DPA)", -0.436), TuplesKt.to("PUFA 18:2 n-6 c,c", -0.159), TuplesKt.to("PUFA 20:4 n-6", -0.159), TuplesKt.to("PUFA 18:3 n-6 c,c,c", -0.159), TuplesKt.to("PUFA 20:2 n-6 c,c", -0.159), TuplesKt.to("PUFA 20:3 n-6", -0.159), TuplesKt.to("Vitamin A, RAE", -0.401)});
    }
}
