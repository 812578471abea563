// Stand-in backend (stub-server): the routes that stand for AI work (meal log from text, foods in a
// picture, ingredient tools, next-ingredient prediction, UPF rating, meal plan generation, advisor
// threads, intelligence profile). Each computes a small answer from its input and the food data:
// words of a text are matched against food names; a picture's mean colour picks the food whose colour is nearest,
// and a printed nutrition label gives its own food (LabelReader).
package ai.jalbevan.stub.server;

import ai.jalbevan.stub.server.FoodData.Food;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static ai.jalbevan.stub.server.FoodData.num;
import static ai.jalbevan.stub.server.FoodData.round;
import static ai.jalbevan.stub.server.Json.obj;

@SuppressWarnings("unchecked")
final class Advisor {
    static final List<String> MEALS = List.of("breakfast", "lunch", "dinner", "snack");
    static final String PROFILE_HEADER = "intelligenceProfile";
    private static final List<String> UPF_MARKERS = List.of("sugar", "syrup", "maltodextrin", "dextrose", "hydrogenated",
            "artificial", "flavor", "flavour", "emulsifier", "lecithin", "colour", "color", "preservative", "sweetener",
            "modified starch", "isolate");

    private final FoodData data;
    private final AtomicLong ids = new AtomicLong();
    /** threadId -> its messageIds; messageId -> the foods the message named or the picture showed. */
    private final Map<String, List<String>> threads = new ConcurrentHashMap<>();
    private final Map<String, List<Object[]>> messageFoods = new ConcurrentHashMap<>();

    Advisor(FoodData data) { this.data = data; }

    /** Advisor items; with no meal name they carry none (a JSON null would read as the name "null"). */
    private List<Object> items(List<Object[]> found, String mealName) {
        List<Object> out = new ArrayList<>();
        for (Object[] f : found) {
            Map<String, Object> item = data.advisorItem((Food) f[0], (double) f[1], mealName, null);
            if (mealName == null) item.remove("mealName");
            out.add(item);
        }
        return out;
    }

    private static String mealTimeIn(String text) {
        String t = FoodData.norm(text);
        for (String m : MEALS) if (t.contains(" " + m + " ")) return m;
        return "snack";
    }

    /** extractMealLogAction: each clause of the text names foods; "remove"/"delete" in a clause makes it a removal. */
    List<Object> mealLog(String text) {
        String meal = mealTimeIn(text);
        List<Object> actions = new ArrayList<>();
        for (String clause : text.split("[,;.]")) {
            List<Object[]> found = data.foodsNamedIn(clause);
            if (found.isEmpty()) continue;
            String t = " " + FoodData.norm(clause) + " ";
            String action = t.contains(" remove ") || t.contains(" delete ") ? "remove" : "add";
            actions.add(obj("action", action, "mealTime", meal, "date", LocalDate.now().toString(),
                    "items", items(found, meal)));
        }
        return actions;
    }

    /** Foods in a picture: nearest food colour to the mean colour of the left and of the right half. */
    List<Object[]> foodsInImage(String dataUri, boolean brandedOnly) {
        byte[] bytes = pictureBytes(dataUri);
        List<Object[]> out = new ArrayList<>();
        BufferedImage img = null;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception ignored) {
            // not a picture ImageIO reads: the bytes pick the food below
        }
        if (img == null) {
            int h = java.util.Arrays.hashCode(bytes);
            out.add(new Object[]{data.nearestByColour(h & 0xFFFFFF, brandedOnly), 1.0});
            return out;
        }
        int w = img.getWidth();
        for (int[] half : new int[][]{{0, Math.max(1, w / 2)}, {w / 2, w}}) {
            if (half[0] >= half[1]) continue;
            Food f = data.nearestByColour(meanColour(img, half[0], half[1]), brandedOnly);
            if (out.stream().noneMatch(o -> o[0] == f)) out.add(new Object[]{f, 1.0});
        }
        return out;
    }

    /** The bytes of a data URI (base64 after the comma); text that is no base64 stands for itself. */
    private static byte[] pictureBytes(String dataUri) {
        String b64 = dataUri == null ? "" : dataUri.substring(dataUri.indexOf(',') + 1);
        try {
            return Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return b64.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static int meanColour(BufferedImage img, int x0, int x1) {
        long r = 0, g = 0, b = 0, n = 0;
        int step = Math.max(1, Math.max(x1 - x0, img.getHeight()) / 64);
        for (int y = 0; y < img.getHeight(); y += step)
            for (int x = x0; x < x1; x += step) {
                int p = img.getRGB(x, y);
                r += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255; n++;
            }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /** vision/extractIngredientsAutoTyped: the picture's foods, plus the foods its message names. */
    List<Object> ingredientsInImage(Map<String, Object> body) {
        List<Object[]> found = foodsInImage((String) body.get("image"), false);
        Object msg = body.get("message");
        if (msg != null)
            for (Object[] f : data.foodsNamedIn(msg.toString()))
                if (found.stream().noneMatch(o -> o[0] == f[0])) found.add(f);
        return items(found, null);
    }

    /** vision/extractPackagedProduct: the food a printed nutrition label gives, else the packaged (branded) food whose colour is nearest. */
    Map<String, Object> packagedProduct(Map<String, Object> body) {
        Food label = LabelReader.food(LabelReader.text(pictureBytes((String) body.get("image"))));
        if (label != null) return data.foodItem(label, null);
        Food f = (Food) foodsInImage((String) body.get("image"), true).get(0)[0];
        return data.foodItem(f, null);
    }

    /** invisible/visual/possible ingredient suggestions for {"content": foodName}. */
    List<Object> ingredientTool(String tool, String foodName) {
        List<Object[]> named = data.foodsNamedIn(foodName);
        if (named.isEmpty()) data.search(foodName, true).stream().limit(1).forEach(e -> named.add(new Object[]{e.getKey(), 1.0}));
        List<Object[]> out = new ArrayList<>();
        for (Object[] n : named) {
            Food f = (Food) n[0];
            List<Food> picks = new ArrayList<>();
            if (tool.startsWith("invisible")) {
                for (String id : f.hidden) picks.add(data.byId.get(id));
            } else if (tool.startsWith("visual")) {
                for (Food o : data.foods)
                    if (o != f && !f.tags.isEmpty() && o.tags.contains(f.tags.get(0))) picks.add(o);
            } else {
                for (Map<String, Object> c : f.components) picks.add(data.byId.get(c.get("id")));
                for (Object[] o : data.foodsNamedIn(f.ingredients)) if (o[0] != f) picks.add((Food) o[0]);
                for (String id : f.hidden) picks.add(data.byId.get(id));
            }
            for (Food p : picks) if (out.stream().noneMatch(o -> o[0] == p)) out.add(new Object[]{p, 1.0});
        }
        return items(out, null);
    }

    /** Next ingredients: foods that share a meal with the given ones in the meal plans, most often first. */
    List<Object> predictNext(String content) {
        List<Food> given = new ArrayList<>();
        for (String part : content.split(",")) {
            List<Object[]> f = data.foodsNamedIn(part);
            if (!f.isEmpty()) given.add((Food) f.get(0)[0]);
        }
        Map<Food, Integer> count = new LinkedHashMap<>();
        for (Map<String, Object> plan : data.mealPlans)
            for (Object d : (List<Object>) plan.get("days"))
                for (Object ids : ((Map<String, Object>) ((Map<String, Object>) d).get("meals")).values()) {
                    List<Food> meal = new ArrayList<>();
                    for (Object id : (List<Object>) ids) meal.add(data.byId.get(id));
                    if (meal.stream().noneMatch(given::contains)) continue;
                    for (Food f : meal) if (!given.contains(f)) count.merge(f, 1, Integer::sum);
                }
        if (count.isEmpty()) for (String id : data.suggestions.get("snack")) if (!given.contains(data.byId.get(id))) count.put(data.byId.get(id), 0);
        List<Map.Entry<Food, Integer>> ranked = new ArrayList<>(count.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Food, Integer> e : ranked.subList(0, Math.min(5, ranked.size())))
            out.add(data.brandJson(e.getKey(), e.getValue(), null, null));
        return out;
    }

    /** UPF rating 1..4 from the markers of ultra-processing among the ingredients. */
    Map<String, Object> upfRating(Map<String, Object> body) {
        Object c = body.get("content");
        Map<String, Object> content = c instanceof Map ? (Map<String, Object>) c : Json.obj("name", String.valueOf(c));
        Object ing = content.get("ingredients");
        String text = ing instanceof List ? String.join(", ", ((List<Object>) ing).stream().map(String::valueOf).toList())
                : ing == null ? "" : ing.toString();
        if (text.isBlank() && content.get("name") != null) {
            List<Object[]> f = data.foodsNamedIn(content.get("name").toString());
            if (!f.isEmpty()) text = ((Food) f.get(0)[0]).ingredients;
        }
        List<String> highlighted = new ArrayList<>();
        for (String part : text.split("[,;]")) {
            String p = part.trim().toLowerCase(Locale.ROOT);
            if (!p.isEmpty() && UPF_MARKERS.stream().anyMatch(p::contains)) highlighted.add(part.trim());
        }
        int rating = 1 + Math.min(3, highlighted.size());
        String why = highlighted.isEmpty() ? "No ingredient marks industrial processing."
                : highlighted.size() + " ingredient(s) mark industrial processing: " + String.join(", ", highlighted) + ".";
        return obj("rating", rating, "highlightedIngredients", highlighted, "chainOfThought", why);
    }

    private static Map<String, Object> macros(double cal, double protein, double fiber, double carbs, double fat, double sugar) {
        return obj("calories", round(cal), "protein", round(protein), "fiber", round(fiber), "carbs", round(carbs),
                "fat", round(fat), "sugar", round(sugar));
    }

    private static Map<String, Object> macrosOf(Food f, double grams) {
        return macros(FoodData.nutrient(f, "calories", grams), FoodData.nutrient(f, "protein", grams),
                FoodData.nutrient(f, "fibers", grams), FoodData.nutrient(f, "carbs", grams),
                FoodData.nutrient(f, "fat", grams), FoodData.nutrient(f, "sugarTotal", grams));
    }

    private static Map<String, Object> sum(List<Map<String, Object>> ms) {
        Map<String, Object> out = macros(0, 0, 0, 0, 0, 0);
        for (Map<String, Object> m : ms) out.replaceAll((k, v) -> round(num(v) + num(m.get(k))));
        return out;
    }

    private static int intIn(String text, String regex, int dflt) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : dflt;
    }

    /** generateMealPlan(Preview): days, calorie target and diet read from the request text. */
    Map<String, Object> generateMealPlan(String request, boolean preview) {
        String t = request.toLowerCase(Locale.ROOT);
        int days = preview ? 1 : Math.max(1, Math.min(7, intIn(t, "(\\d+)\\s*-?\\s*days?", 3)));
        int target = intIn(t, "(\\d{3,4})\\s*(?:kcal|cal)", 2000);
        List<String> excludedTags = new ArrayList<>();
        String diet = "none";
        if (t.contains("vegan")) { diet = "vegan"; excludedTags.addAll(List.of("meat", "fish", "poultry", "dairy", "egg")); }
        else if (t.contains("vegetarian")) { diet = "vegetarian"; excludedTags.addAll(List.of("meat", "fish", "poultry")); }
        List<Food> excluded = new ArrayList<>();
        Matcher m = Pattern.compile("(?:no|without)\\s+([a-z ]+)").matcher(t);
        while (m.find()) for (Object[] f : data.foodsNamedIn(m.group(1))) excluded.add((Food) f[0]);
        List<Object> planDays = new ArrayList<>();
        Map<Food, Double> shopping = new LinkedHashMap<>();
        for (int d = 0; d < days; d++) {
            Map<String, Food> pick = new LinkedHashMap<>();
            double base = 0;
            for (String meal : MEALS) {
                List<Food> cands = new ArrayList<>();
                for (String id : data.suggestions.get(meal)) {
                    Food f = data.byId.get(id);
                    if (!excluded.contains(f) && f.tags.stream().noneMatch(excludedTags::contains)) cands.add(f);
                }
                if (cands.isEmpty()) continue;
                Food f = cands.get(d % cands.size());
                pick.put(meal, f);
                base += FoodData.nutrient(f, "calories", f.firstPortionGrams());
            }
            double q = base <= 0 ? 1 : Math.max(0.5, Math.min(3, Math.round(target / base * 4) / 4.0));
            Map<String, Object> day = new LinkedHashMap<>();
            List<Map<String, Object>> dayMacros = new ArrayList<>();
            for (Map.Entry<String, Food> e : pick.entrySet()) {
                Food f = e.getValue();
                List<Object> ingredients = new ArrayList<>();
                Map<Food, Double> parts = new LinkedHashMap<>();
                if (f.components.isEmpty()) parts.put(f, q);
                else for (Map<String, Object> c : f.components) {
                    Food p = data.byId.get(c.get("id"));
                    parts.put(p, round(q * num(c.get("grams")) / p.firstPortionGrams()));
                }
                parts.forEach((p, pq) -> {
                    ingredients.add(data.brandJson(p, 1.0, null, pq));
                    shopping.merge(p, pq * num(p.portions.get(0).get("quantity")), Double::sum);
                });
                Map<String, Object> mac = macrosOf(f, f.firstPortionGrams() * q);
                dayMacros.add(mac);
                String prep = "Serve " + FoodData.fmt(q * num(f.portions.get(0).get("quantity"))) + " " + f.firstPortionName()
                        + " of " + f.name.toLowerCase(Locale.ROOT) + (parts.size() > 1 ? ", made from " + f.ingredients : "") + ".";
                day.put(e.getKey(), obj("recipes", List.of(obj("name", f.name, "preparation", prep,
                        "ingredients", ingredients, "macros", mac))));
            }
            day.put("macros", sum(dayMacros));
            planDays.add(day);
        }
        List<Object> list = new ArrayList<>();
        shopping.forEach((f, qty) -> list.add(obj("name", f.name, "portionQuantity", round(qty), "portionSize", f.firstPortionName())));
        Map<String, Object> constraints = obj("constraints", obj("days", days, "calories", target, "diet", diet,
                "excluded", excluded.stream().map(f -> f.name).toList()),
                "macros", obj("calories", target, "protein", round(target * 0.25 / 4), "carbs", round(target * 0.5 / 4),
                        "fat", round(target * 0.25 / 9),
                        "fiber", round(target * 14 / 1000.0), "sugar", round(target * 0.1 / 4)));
        return obj("constraints", constraints, "shoppingList", list, "mealPlanDays", planDays);
    }

    // ---- advisor threads ----

    Map<String, Object> newThread() {
        String id = "thread-" + ids.incrementAndGet();
        threads.put(id, java.util.Collections.synchronizedList(new ArrayList<>()));
        return obj("threadId", id, "messageId", "", "content",
                "Hello! Tell me what you ate or ask about a food, and I will look it up.", "contentToolHints", List.of());
    }

    boolean hasThread(String id) { return threads.containsKey(id); }

    private Map<String, Object> reply(String threadId, List<Object[]> foods, String content, List<String> hints, boolean withData) {
        String messageId = "message-" + ids.incrementAndGet();
        threads.get(threadId).add(messageId);
        messageFoods.put(messageId, foods);
        Map<String, Object> r = obj("threadId", threadId, "messageId", messageId, "content", content, "contentToolHints", hints);
        if (withData) r.put("actionResponse", obj("type", "SearchIngredientMatches", "data", Json.write(items(foods, null))));
        return r;
    }

    private String describe(List<Object[]> foods) {
        List<String> parts = new ArrayList<>();
        double total = 0;
        for (Object[] o : foods) {
            Food f = (Food) o[0];
            double grams = f.firstPortionGrams() * (double) o[1];
            double cal = FoodData.nutrient(f, "calories", grams);
            total += cal;
            parts.add("**" + f.name + "** (" + FoodData.fmt((double) o[1]) + " " + f.firstPortionName() + ", " + FoodData.fmt(cal) + " kcal)");
        }
        return "- " + String.join("\n- ", parts) + "\n\nTotal: about " + Math.round(total) + " kcal.";
    }

    Map<String, Object> message(String threadId, Map<String, Object> body) {
        String text = String.valueOf(body.getOrDefault("message", ""));
        List<Object[]> foods = data.foodsNamedIn(text);
        String content;
        if (foods.isEmpty())
            content = "I found no food in your message. Name a food, for example \"" + data.foods.get(0).name + "\", and I will look it up.";
        else content = "### Foods you mentioned\n" + describe(foods);
        Object profile = body.get(PROFILE_HEADER);
        if (profile != null) {
            int fields = Json.parseObject(new String(Base64.getDecoder().decode(profile.toString()), StandardCharsets.UTF_8)).size();
            content += "\n\nYour profile (" + fields + " fields) was taken into account.";
        }
        return reply(threadId, foods, content, foods.isEmpty() ? List.of() : List.of("SearchIngredientMatches"), false);
    }

    Map<String, Object> visualFoodExtraction(String threadId, Map<String, Object> body) {
        List<Object[]> foods = foodsInImage((String) body.get("image"), false);
        return reply(threadId, foods, "### Foods in your picture\n" + describe(foods), List.of("SearchIngredientMatches"), true);
    }

    /** SearchIngredientMatches: the items of the foods an earlier message of the thread named; null if unknown. */
    Map<String, Object> ingredientMatches(String threadId, Map<String, Object> body) {
        List<Object[]> foods = messageFoods.get(String.valueOf(body.get("messageId")));
        if (foods == null || !threads.get(threadId).contains(String.valueOf(body.get("messageId")))) return null;
        return reply(threadId, foods, "Found " + foods.size() + " matching ingredient(s).", List.of(), true);
    }

    /** generateIntelligenceProfile: the profile travels back as a header value for later messages. */
    Map<String, Object> profile(Map<String, Object> body) {
        Object c = body.get("content");
        String json = c instanceof String ? (String) c : Json.write(c);
        return obj("headerKey", PROFILE_HEADER,
                "profileValue", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }
}
