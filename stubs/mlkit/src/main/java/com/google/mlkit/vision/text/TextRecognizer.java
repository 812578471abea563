// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizer: process(...) runs Debian's
// tesseract (`tesseract <image> stdout tsv`; the command can be set with -Dmlkit.tesseract=PATH)
// off the caller's thread and builds blocks and lines with their boxes from its level rows; the
// play-services Task it returns calls its listeners on the main thread.
package com.google.mlkit.vision.text;

import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextRecognizer {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mlkit-text");
        t.setDaemon(true);
        return t;
    });

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try {
                source.setResult(read(image));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static Text read(InputImage image) throws IOException, InterruptedException {
        // Each call writes the upright grey image to a temporary binary PGM file and starts a
        // separate tesseract process on it, whereas the real ML Kit recognizer runs its own
        // on-device model in memory. A command that cannot be started, or that exits non-zero,
        // fails the returned Task with an IOException.
        File pgm = File.createTempFile("mlkit-text", ".pgm");
        try {
            try (OutputStream out = Files.newOutputStream(pgm.toPath())) {
                out.write(("P5\n" + image.width() + " " + image.height() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(image.luminance());
            }
            ProcessBuilder builder = new ProcessBuilder(
                    System.getProperty("mlkit.tesseract", "tesseract"), pgm.getPath(), "stdout", "tsv");
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process process = builder.start();
            String tsv;
            try (InputStream in = process.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                tsv = bytes.toString(StandardCharsets.UTF_8);
            }
            int exit = process.waitFor();
            if (exit != 0) {
                throw new IOException("tesseract exited with " + exit);
            }
            return parse(tsv);
        } finally {
            pgm.delete();
        }
    }

    /**
     * Columns: level page block par line word left top width height conf text. Level 4 rows give
     * the lines and their boxes, level 5 rows their words; lines keep their block (level 2).
     */
    private static Text parse(String tsv) {
        Map<String, List<String>> blockLines = new LinkedHashMap<>();
        Map<String, Rect> lineBoxes = new LinkedHashMap<>();
        Map<String, StringBuilder> lineWords = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !c[0].matches("\\d+")) {
                continue;
            }
            int level = Integer.parseInt(c[0]);
            String block = c[1] + "/" + c[2];
            String line = block + "/" + c[3] + "/" + c[4];
            if (level == 4) {
                int left = Integer.parseInt(c[6]);
                int top = Integer.parseInt(c[7]);
                lineBoxes.put(line, new Rect(left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9])));
                blockLines.computeIfAbsent(block, k -> new ArrayList<>()).add(line);
            } else if (level == 5) {
                String word = c[11].trim();
                if (!word.isEmpty()) {
                    StringBuilder words = lineWords.computeIfAbsent(line, k -> new StringBuilder());
                    if (words.length() > 0) words.append(' ');
                    words.append(word);
                }
            }
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (List<String> keys : blockLines.values()) {
            List<Text.Line> lines = new ArrayList<>();
            for (String key : keys) {
                StringBuilder words = lineWords.get(key);
                if (words == null) continue;
                lines.add(new Text.Line(words.toString(), lineBoxes.get(key)));
                if (all.length() > 0) all.append('\n');
                all.append(words);
            }
            if (!lines.isEmpty()) blocks.add(new Text.TextBlock(lines));
        }
        return new Text(all.toString(), blocks);
    }
}
