// Stand-in backend (stub-server): reads a printed nutrition label for the vision/extractPackagedProduct route (the
// AI that reads packaged products). The picture goes through Debian's tesseract (`tesseract <picture> stdout`; the
// command can be set with -Dstub.server.tesseract=PATH); its lines give the serving size, the amounts per serving,
// the ingredients and the product's name (the first line that is none of these).
package ai.jalbevan.stub.server;

import ai.jalbevan.stub.server.FoodData.Food;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static ai.jalbevan.stub.server.FoodData.round;
import static ai.jalbevan.stub.server.Json.obj;

final class LabelReader {
    /** Label words and the nutrient each gives (first that a line starts with or holds wins). */
    private static final String[][] NUTRIENTS = {{"calories", "calories"}, {"saturated", "satFat"}, {"fat", "fat"},
            {"fiber", "fibers"}, {"fibre", "fibers"}, {"sugar", "sugarTotal"}, {"carb", "carbs"},
            {"protein", "protein"}, {"sodium", "sodium"}, {"cholesterol", "cholesterol"}};
    private static final Pattern NUMBER = Pattern.compile("(\\d+(?:[.,]\\d+)?)");
    private static final Pattern SERVING = Pattern.compile("serving size\\s*:?\\s*(\\d+(?:[.,]\\d+)?)?\\s*([a-z]*)");
    private static final Pattern GRAMS = Pattern.compile("(\\d+(?:[.,]\\d+)?)\\s*g\\b");

    private LabelReader() { }

    /** The text tesseract reads in the picture ("" when it reads none). */
    static String text(byte[] picture) {
        try {
            File file = File.createTempFile("stub-label", ".img");
            try {
                Files.write(file.toPath(), picture);
                ProcessBuilder builder = new ProcessBuilder(System.getProperty("stub.server.tesseract", "tesseract"),
                        file.getPath(), "stdout");
                builder.environment().put("OMP_THREAD_LIMIT", "1");
                builder.redirectError(ProcessBuilder.Redirect.DISCARD);
                Process process = builder.start();
                String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                return process.waitFor() == 0 ? text : "";
            } finally {
                file.delete();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** The labelled food, per 100 g, with the label's serving as its portion; null when no calories are read. */
    static Food food(String text) {
        Food f = new Food();
        f.ingredients = "";
        double quantity = 1;
        String unit = "serving";
        double grams = 100;
        Map<String, Double> amounts = new LinkedHashMap<>();
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            String low = line.toLowerCase(Locale.ROOT);
            if (low.isEmpty()) continue;
            Matcher s = SERVING.matcher(low);
            if (s.find()) {
                Matcher g = GRAMS.matcher(low);
                if (g.find()) grams = num(g.group(1));
                if (s.group(1) != null && !s.group(2).equals("g")) {
                    quantity = num(s.group(1));
                    if (!s.group(2).isEmpty()) unit = s.group(2);
                }
                continue;
            }
            if (low.startsWith("ingredients")) {
                f.ingredients = line.substring("ingredients".length()).replaceFirst("^\\s*:?\\s*", "");
                continue;
            }
            String key = null;
            for (String[] n : NUTRIENTS) if (low.contains(n[0])) { key = n[1]; break; }
            Matcher m = NUMBER.matcher(low);
            if (key != null && m.find()) {
                amounts.putIfAbsent(key, num(m.group(1)));
            } else if (key == null && f.name == null && !low.matches(".*\\d.*") && !low.contains("nutrition")
                    && !low.contains("per serving")) {
                f.name = line;
            }
        }
        if (!amounts.containsKey("calories")) return null;
        for (Map.Entry<String, Double> a : amounts.entrySet()) f.per100g.put(a.getKey(), round(a.getValue() * 100 / grams));
        if (f.name == null) f.name = "Packaged food";
        f.id = "label" + Integer.toHexString(text.hashCode());
        f.refCode = FoodData.refCodeOf(f.id);
        f.shortName = f.name.toLowerCase(Locale.ROOT);
        f.labelId = "";
        f.iconId = "";
        f.type = "reference";
        f.brand = "";
        f.productCode = "";
        f.synonyms = List.of();
        f.tags = List.of();
        f.hidden = List.of();
        f.components = List.of();
        f.portions = List.of(obj("name", unit, "quantity", quantity, "weight", obj("unit", "g", "value", round(grams / quantity)),
                "suggestedQuantity", List.of(quantity)));
        return f;
    }

    private static double num(String s) { return Double.parseDouble(s.replace(',', '.')); }
}
