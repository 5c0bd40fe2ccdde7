// Stand-in for Fzzy Config's ConfigApi (me.fzzyhmstrs.fzzy_config.api): registers, loads and saves configs as toml.
package me.fzzyhmstrs.fzzy_config.api;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import me.fzzyhmstrs.fzzy_config.config.Config;
import me.fzzyhmstrs.fzzy_config.config.ConfigSection;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedCondition;

/**
 * Unlike Fzzy Config, nothing is registered for syncing or a settings screen: configs are only
 * read from toml and written back to it.
 */
public final class ConfigApi {
    private ConfigApi() {
    }

    /** Builds the config, reads its file when there is one, and writes it back complete. */
    public static <T extends Config> T registerAndLoadConfig(Supplier<T> maker) {
        T config = maker.get();
        if (Files.isRegularFile(config.file())) {
            try (FileConfig file = FileConfig.of(config.file(), TomlFormat.instance())) {
                file.load();
                walk(config, new ArrayList<>(), (path, field) -> {
                    Object raw = file.get(path);
                    if (raw != null) field.trySet(raw);
                });
            } catch (RuntimeException e) {
                // an unreadable file keeps the defaults and is rewritten below
            }
        }
        save(config);
        return config;
    }

    public static void save(Config config) {
        CommentedConfig toml = TomlFormat.newConfig(java.util.LinkedHashMap::new);
        walk(config, new ArrayList<>(), (path, field) -> {
            Object v = field instanceof ValidatedCondition<?> c ? c.getUnconditional() : field.get();
            toml.set(path, v instanceof Enum<?> e ? e.name() : v);
        });
        try {
            Files.createDirectories(config.file().getParent());
            TomlFormat.instance().createWriter().write(toml, config.file(), WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void walk(Object holder, List<String> path, BiConsumer<List<String>, ValidatedField<Object>> visit) {
        for (Class<?> c = holder.getClass(); c != Config.class && c != ConfigSection.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object value;
                try {
                    f.setAccessible(true);
                    value = f.get(holder);
                } catch (IllegalAccessException e) {
                    continue;
                }
                List<String> at = new ArrayList<>(path);
                at.add(f.getName());
                if (value instanceof ValidatedField<?> field) {
                    @SuppressWarnings("unchecked")
                    ValidatedField<Object> typed = (ValidatedField<Object>) field;
                    visit.accept(at, typed);
                } else if (value instanceof ConfigSection) {
                    walk(value, at, visit);
                }
            }
        }
    }
}
