// Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common): typed values bound to a night-config toml.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {

    private final List<ConfigValue<?>> all;
    private final Map<List<String>, String> comments;
    private final Config values = Config.inMemoryUniversal();
    private CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> all, Map<List<String>, String> comments) {
        this.all = all;
        this.comments = comments;
        for (ConfigValue<?> v : all) {
            values.set(v.path, v);
            v.spec = this;
        }
    }

    public boolean isLoaded() {
        return data != null;
    }

    public UnmodifiableConfig getValues() {
        return values.unmodifiable();
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.data = data;
        if (data != null && correct(data) > 0 && data instanceof FileConfig file) file.save();
        afterReload();
    }

    public void afterReload() {
        for (ConfigValue<?> v : all) v.cached = null;
    }

    /**
     * Only resets values that are missing or fail validation, and fills in absent comments;
     * Forge's correction also removes keys the spec does not define, which this stub leaves in the
     * file.
     */
    private int correct(CommentedConfig data) {
        int fixed = 0;
        for (ConfigValue<?> v : all) {
            if (!v.valid(data.get(v.path))) {
                data.set(v.path, v.rawDefault());
                fixed++;
            }
        }
        for (var c : comments.entrySet()) {
            if (data.contains(c.getKey()) && data.getComment(c.getKey()) == null) {
                data.setComment(c.getKey(), c.getValue());
                fixed++;
            }
        }
        return fixed;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(Arrays.asList(path.split("\\.")));
            takeComment(List.copyOf(current));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, defaultValue.getClass()::isInstance));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), defaultValue,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), comments);
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            takeComment(value.getPath());
            values.add(value);
            return value;
        }

        private void takeComment(List<String> path) {
            if (comment != null) comments.put(path, comment);
            comment = null;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;
        private T cached;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            if (spec == null || spec.data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            if (cached == null) {
                Object raw = spec.data.get(path);
                cached = valid(raw) ? fromRaw(raw) : defaultValue;
            }
            return cached;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            // Throws NullPointerException when no data is loaded, where Forge fails with an
            // IllegalStateException.
            spec.data.set(path, toRaw(value));
            cached = null;
        }

        public void save() {
            // Quietly does nothing when no data is loaded, where Forge throws an
            // IllegalStateException.
            if (spec.data instanceof FileConfig file) file.save();
        }

        boolean valid(Object raw) {
            return raw != null && validator.test(raw);
        }

        Object rawDefault() {
            return toRaw(defaultValue);
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }

        Object toRaw(T value) {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, v -> (v instanceof Integer || v instanceof Long)
                    && ((Number) v).longValue() >= min && ((Number) v).longValue() <= max);
        }

        @Override
        Integer fromRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        Double fromRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, E defaultValue) {
            super(path, defaultValue, v -> constant(defaultValue.getDeclaringClass(), v) != null);
            type = defaultValue.getDeclaringClass();
        }

        private static <E extends Enum<E>> E constant(Class<E> type, Object raw) {
            for (E e : type.getEnumConstants()) {
                if (e == raw || e.name().equalsIgnoreCase(String.valueOf(raw))) return e;
            }
            return null;
        }

        @Override
        E fromRaw(Object raw) {
            return constant(type, raw);
        }

        @Override
        Object toRaw(E value) {
            return value.name();
        }
    }
}
