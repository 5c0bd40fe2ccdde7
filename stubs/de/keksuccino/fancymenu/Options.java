// Stand-in for FancyMenu's options (de.keksuccino.fancymenu): "key = value" lines; each change is saved at once.
package de.keksuccino.fancymenu;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Options {
    private static final Logger LOG = LoggerFactory.getLogger("FancyMenu");
    private final Path file;
    // Every line read, unknown keys included, so saving keeps them.
    private final Map<String, String> values = new LinkedHashMap<>();

    public final Option<Boolean> showCustomizationOverlay = new Option<>("show_customization_overlay", true, Boolean::parseBoolean);

    public Options(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    int eq = line.indexOf('=');
                    if (eq > 0 && !line.startsWith("#")) {
                        values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            LOG.error("Could not read {}", file, e);
        }
    }

    private void save() {
        StringBuilder out = new StringBuilder("# FancyMenu options\n");
        values.forEach((key, value) -> out.append(key).append(" = ").append(value).append('\n'));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.error("Could not write {}", file, e);
        }
    }

    public final class Option<T> {
        private final String key;
        private final T defaultValue;
        private final Function<String, T> parser;

        private Option(String key, T defaultValue, Function<String, T> parser) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.parser = parser;
        }

        public T getValue() {
            String raw = values.get(key);
            return raw == null ? defaultValue : parser.apply(raw);
        }

        public void setValue(T value) {
            values.put(key, String.valueOf(value));
            save();
        }
    }
}
