// Stand-in backend (stub-server): the food data (resource foods.json) and the JSON shapes the SDK's
// parsers read: food item, search result item (BrandJson), fetch result item, advisor item.
package ai.jalbevan.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static ai.jalbevan.stub.server.Json.obj;

@SuppressWarnings("unchecked")
final class FoodData {
    static final String TIMESTAMP = "2024-02-07T00:00:00Z";
    static final String LICENSE_COPY = "Stand-in data of the stub-server, for tests only";

    /** Nutrient key (the SDK's short name) to {id, display name, unit}. */
    static final Map<String, Object[]> NUTRIENTS = new LinkedHashMap<>();
    static {
        Object[][] t = {
            {"calories", 1603211196548L, "Calories", "kcal"}, {"carbs", 1603211196546L, "Carbohydrates", "g"},
            {"protein", 1603211196544L, "Protein", "g"}, {"fat", 1603211196545L, "Fat", "g"},
            {"satFat", 1603211196679L, "Saturated Fat", "g"}, {"fibers", 1603211196571L, "Fiber", "g"},
            {"sugarTotal", 1603211196751L, "Sugars", "g"}, {"sodium", 1603211196583L, "Sodium", "mg"},
            {"cholesterol", 1603211196677L, "Cholesterol", "mg"}, {"potassium", 1603211196582L, "Potassium", "mg"},
            {"calcium", 1603211196577L, "Calcium", "mg"}, {"vitaminC", 1603211196626L, "Vitamin C", "mg"},
            {"iron", 1603211196579L, "Iron", "mg"}};
        for (Object[] r : t) NUTRIENTS.put((String) r[0], new Object[]{r[1], r[2], r[3]});
    }

    static final class Food {
        String id, refCode, labelId, iconId, type, name, shortName, brand, productCode, ingredients;
        List<String> synonyms, tags, hidden;
        List<Map<String, Object>> portions, components;
        Map<String, Double> per100g = new LinkedHashMap<>();
        int rgb;

        boolean branded() { return productCode != null; }

        double firstPortionGrams() {
            Map<String, Object> p = portions.get(0);
            return num(p.get("quantity")) * num(((Map<String, Object>) p.get("weight")).get("value"));
        }

        String firstPortionName() { return (String) portions.get(0).get("name"); }

        List<String> names() {
            List<String> n = new ArrayList<>(List.of(name, shortName));
            n.addAll(synonyms);
            return n;
        }
    }

    final List<Food> foods = new ArrayList<>();
    final Map<String, Food> byId = new LinkedHashMap<>();
    final Map<String, List<String>> suggestions;
    final List<Map<String, Object>> mealPlans;

    FoodData() {
        Map<String, Object> root;
        try (InputStream in = FoodData.class.getResourceAsStream("/foods.json")) {
            root = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("foods.json not readable", e);
        }
        for (Object o : (List<Object>) root.get("foods")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Food f = new Food();
            f.id = (String) m.get("id");
            f.refCode = refCodeOf(f.id);
            f.labelId = (String) m.get("labelId");
            f.iconId = (String) m.get("iconId");
            f.type = (String) m.get("type");
            f.name = (String) m.get("name");
            f.shortName = (String) m.get("shortName");
            f.brand = (String) m.get("brand");
            f.productCode = (String) m.get("productCode");
            f.ingredients = (String) m.get("ingredients");
            f.synonyms = (List<String>) (List<?>) m.get("synonyms");
            f.tags = (List<String>) (List<?>) m.get("tags");
            f.hidden = (List<String>) (List<?>) m.get("hidden");
            f.portions = (List<Map<String, Object>>) (List<?>) m.get("portions");
            f.components = (List<Map<String, Object>>) (List<?>) m.getOrDefault("components", List.of());
            f.rgb = Integer.parseInt(((String) m.get("colour")).substring(1), 16);
            Map<String, Object> per = (Map<String, Object>) m.get("per100g");
            if (per != null) per.forEach((k, v) -> f.per100g.put(k, num(v)));
            foods.add(f);
            byId.put(f.id, f);
        }
        // A recipe's nutrients per 100 g follow from its components.
        for (Food f : foods) {
            if (f.components.isEmpty()) continue;
            double total = 0;
            Map<String, Double> sum = new LinkedHashMap<>();
            for (Map<String, Object> c : f.components) {
                double g = num(c.get("grams"));
                total += g;
                byId.get(c.get("id")).per100g.forEach((k, v) -> sum.merge(k, v * g / 100, Double::sum));
            }
            double t = total;
            sum.forEach((k, v) -> f.per100g.put(k, round(v * 100 / t)));
        }
        suggestions = (Map<String, List<String>>) root.get("suggestions");
        mealPlans = (List<Map<String, Object>>) (List<?>) root.get("mealPlans");
    }

    static double num(Object o) { return o == null ? 0 : ((Number) o).doubleValue(); }

    static double round(double d) { return Math.round(d * 100) / 100.0; }

    /** A ref code is Base64 of a JSON object: the food's id and metadata (the SDK reads metadata.shortName). */
    static String refCodeOf(String id) {
        String json = Json.write(obj("id", id, "metadata", obj("shortName", true)));
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The food a ref code names (its id, whatever its metadata); null if it is not Base64 JSON or names none. */
    Food byRefCode(String refCode) {
        try {
            Object id = Json.parseObject(new String(Base64.getMimeDecoder().decode(refCode), StandardCharsets.UTF_8)).get("id");
            return id == null ? null : byId.get(id.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JalbevanID is a food's label id (or its id). */
    Food byJalbevanId(String id) {
        for (Food f : foods) if (f.labelId.equalsIgnoreCase(id) || f.id.equals(id)) return f;
        return null;
    }

    /** Product codes compare without the leading zero of a 13-digit code (EAN-13 of a 12-digit UPC). */
    Food byProductCode(String code) {
        String c = normCode(code);
        for (Food f : foods) if (f.branded() && normCode(f.productCode).equals(c)) return f;
        return null;
    }

    private static String normCode(String code) {
        String c = code.replaceAll("[^0-9]", "");
        return c.length() == 13 && c.charAt(0) == '0' ? c.substring(1) : c;
    }

    static String norm(String text) {
        return " " + text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim() + " ";
    }

    /** Text search: share of the term's words found in a food's names (a word of 3+ letters may be a prefix). */
    List<Map.Entry<Food, Double>> search(String term, boolean semantic) {
        String[] words = norm(term).trim().split(" ");
        List<Map.Entry<Food, Double>> out = new ArrayList<>();
        if (norm(term).isBlank()) return out;
        for (Food f : foods) {
            String hay = norm(String.join(" ", f.names()) + " " + f.brand);
            double hit = 0;
            for (String w : words)
                if (hay.contains(" " + w + " ")) hit += 1;
                else if (w.length() >= 3 && hay.contains(" " + w)) hit += 0.8;
                else if (semantic && f.tags.contains(w)) hit += 0.5;
            if (hit > 0) out.add(Map.entry(f, round(hit / words.length)));
        }
        out.sort(Comparator.comparing((Map.Entry<Food, Double> e) -> -e.getValue()).thenComparing(e -> e.getKey().name));
        return out;
    }

    /** The foods a text names, in the order they stand in it; "2 apples" gives quantity 2. */
    List<Object[]> foodsNamedIn(String text) {
        String t = norm(text);
        List<int[]> spans = new ArrayList<>();
        List<Object[]> found = new ArrayList<>();
        List<Object[]> cands = new ArrayList<>();
        for (Food f : foods)
            for (String n : f.names()) {
                String nn = norm(n).trim();
                for (String form : new String[]{nn, nn + "s", nn + "es"}) {
                    int at = t.indexOf(" " + form + " ");
                    if (at >= 0) cands.add(new Object[]{f, at + 1, form.length()});
                }
            }
        cands.sort(Comparator.comparing((Object[] c) -> -(int) c[2]));
        for (Object[] c : cands) {
            int s = (int) c[1], e = s + (int) c[2];
            boolean free = spans.stream().allMatch(p -> e <= p[0] || s >= p[1]);
            if (!free || found.stream().anyMatch(x -> x[0] == c[0])) continue;
            spans.add(new int[]{s, e});
            found.add(new Object[]{c[0], quantityBefore(t, s), s});
        }
        found.sort(Comparator.comparing((Object[] x) -> (int) x[2]));
        return found;
    }

    private static final List<String> NUMBER_WORDS =
            List.of("zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten");

    private static double quantityBefore(String t, int at) {
        String[] before = t.substring(0, at).trim().split(" ");
        for (int k = before.length - 1; k >= Math.max(0, before.length - 3); k--) {
            String w = before[k];
            if (w.matches("\\d+")) return Double.parseDouble(w);
            if (NUMBER_WORDS.contains(w)) return NUMBER_WORDS.indexOf(w);
            if (w.equals("a") || w.equals("an")) return 1;
            if (w.equals("half")) return 0.5;
        }
        return 1;
    }

    Food nearestByColour(int rgb, boolean brandedOnly) {
        Food best = null;
        long bestD = Long.MAX_VALUE;
        for (Food f : foods) {
            if (brandedOnly && !f.branded()) continue;
            long d = 0;
            for (int sh = 0; sh <= 16; sh += 8) {
                long x = ((f.rgb >> sh) & 255) - ((rgb >> sh) & 255);
                d += x * x;
            }
            if (d < bestD) { bestD = d; best = f; }
        }
        return best;
    }

    static double nutrient(Food f, String key, double grams) {
        return round(f.per100g.getOrDefault(key, 0.0) * grams / 100);
    }

    // ---- JSON shapes ----

    /** Food item (product code answer; ingredient of a fetch result). */
    Map<String, Object> foodItem(Food f, Double grams) {
        List<Object> portions = new ArrayList<>();
        if (grams != null)
            portions.add(obj("name", "serving", "quantity", 1.0, "weight", obj("unit", "g", "value", round(grams)),
                    "suggestedQuantity", List.of(1.0)));
        portions.addAll(f.portions);
        List<Object> nutrients = new ArrayList<>();
        f.per100g.forEach((k, v) -> {
            Object[] n = NUTRIENTS.get(k);
            if (n == null) return;
            nutrients.add(obj("id", n[0], "amount", v, "nutrient", obj("name", n[1], "shortName", k, "unit", n[2],
                    "origin", "stub-server", "config", obj("value", k))));
        });
        return obj("id", f.id, "name", f.name, "iconId", f.iconId, "refCode", f.refCode, "timestamp", TIMESTAMP,
                "concerns", List.of(), "portions", portions, "nutrients", nutrients, "tags", f.tags,
                "origin", List.of(obj("id", f.id, "source", "stub-server", "dataType", f.branded() ? "branded" : "reference",
                        "timestamp", TIMESTAMP)),
                "branded", obj("productCode", f.productCode == null ? "" : f.productCode, "ingredients", f.ingredients,
                        "owner", f.brand),
                "licenseCopy", LICENSE_COPY);
    }

    /** Fetch result item (refCode / JalbevanID answers: results[0]); a recipe lists its components. */
    Map<String, Object> fetchItem(Food f) {
        List<Object> ingredients = new ArrayList<>();
        if (f.components.isEmpty()) ingredients.add(foodItem(f, null));
        else for (Map<String, Object> c : f.components) ingredients.add(foodItem(byId.get(c.get("id")), num(c.get("grams"))));
        return obj("displayName", f.name, "internalName", f.shortName, "internalId", f.id, "iconId", f.iconId,
                "type", f.type, "refCode", f.refCode, "brandName", f.brand, "labelId", f.labelId,
                "portions", f.portions, "ingredients", ingredients, "tags", f.tags);
    }

    /**
     * Search / suggestion / meal plan item (BrandJson). Its preview gives the nutrients of the serving the SDK
     * shows: quantity times the first portion, or (quantity null) suggestedQuantity[0] units of it.
     */
    Map<String, Object> brandJson(Food f, double score, String term, Double quantity) {
        Map<String, Object> p = f.portions.get(0);
        List<Object> suggested = (List<Object>) p.getOrDefault("suggestedQuantity", List.of(num(p.get("quantity"))));
        double units = quantity == null ? num(suggested.get(0)) : round(num(p.get("quantity")) * quantity);
        double grams = num(((Map<String, Object>) p.get("weight")).get("value")) * units;
        Map<String, Object> portion = obj("weight", p.get("weight"), "name", p.get("name"),
                "quantity", units, "suggestedQuantity", quantity == null ? suggested : List.of(units));
        Map<String, Object> preview = obj("portion", portion, "calories", nutrient(f, "calories", grams),
                "carbs", nutrient(f, "carbs", grams), "protein", nutrient(f, "protein", grams),
                "fat", nutrient(f, "fat", grams), "fiber", nutrient(f, "fibers", grams));
        return obj("type", f.type, "displayName", f.name, "refCode", f.refCode, "score", score,
                "brandName", f.brand, "shortName", f.shortName, "iconId", f.iconId, "labelId", f.labelId,
                "scoredName", f.name, "resultId", f.id, "nutritionPreview", preview,
                "tags", f.tags, "stemmedDisplayName", f.shortName, "synonymId", "", "recipeId",
                f.components.isEmpty() ? "" : f.id, "text", term == null ? f.name : term, "referenceId", f.id);
    }

    /** Advisor item: a BrandJson with the portion the text or picture named. */
    Map<String, Object> advisorItem(Food f, double quantity, String mealName, String componentName) {
        Map<String, Object> m = brandJson(f, 1.0, null, quantity);
        String portion = fmt(num(f.portions.get(0).get("quantity")) * quantity) + " " + f.firstPortionName();
        m.put("ingredientName", f.name);
        m.put("portionSize", portion);
        m.put("weightGrams", round(f.firstPortionGrams() * quantity));
        m.put("mealName", mealName);
        m.put("componentName", componentName == null ? f.name : componentName);
        return m;
    }

    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    /** Names of other foods the result foods are also known by. */
    static List<String> alternateNames(List<Food> found, String term) {
        Set<String> s = new LinkedHashSet<>();
        for (Food f : found) for (String n : f.names()) if (!n.equalsIgnoreCase(term)) s.add(n);
        return new ArrayList<>(s).subList(0, Math.min(5, s.size()));
    }
}
