// Stand-in for KubeJS's main class (dev.latvian.mods.kubejs): plug-ins from kubejs.plugins.txt and per-type bindings.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.forge.ForgeEventWrapper;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KubeJS {
    private static final Logger LOG = LoggerFactory.getLogger("KubeJS");
    private static final List<KubeJSPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ScriptType, ScriptManager> MANAGERS = new EnumMap<>(ScriptType.class);

    private KubeJS() {
    }

    public static ScriptManager getStartupScriptManager() {
        return getScriptManager(ScriptType.STARTUP);
    }

    public static synchronized ScriptManager getScriptManager(ScriptType type) {
        return MANAGERS.computeIfAbsent(type, ScriptManager::new);
    }

    public static synchronized List<KubeJSPlugin> getPlugins() {
        return Collections.unmodifiableList(PLUGINS);
    }

    /** Loads the plug-ins (first time only), then sets up the bindings of every script type. */
    public static synchronized void start() {
        if (PLUGINS.isEmpty()) {
            loadPlugins();
        }
        for (ScriptType type : ScriptType.values()) {
            loadScripts(type);
        }
    }

    /** A fresh manager for the type, with the bindings every plug-in gives it (as on a script reload). */
    public static synchronized ScriptManager loadScripts(ScriptType type) {
        ScriptManager manager = new ScriptManager(type);
        MANAGERS.put(type, manager);
        BindingsEvent event = new BindingsEvent(manager);
        if (type == ScriptType.STARTUP) {
            event.add("ForgeEvents", new ForgeEventWrapper());
        }
        for (KubeJSPlugin plugin : PLUGINS) {
            try {
                plugin.registerBindings(event);
            } catch (RuntimeException | LinkageError e) {
                LOG.error("KubeJS plugin {} failed to register bindings", plugin.getClass().getName(), e);
            }
        }
        return manager;
    }

    /** Each kubejs.plugins.txt on the class path: one plug-in class name per line, # starts a comment. */
    private static void loadPlugins() {
        try {
            for (URL url : Collections.list(KubeJS.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            addPlugin(line.split("\\s+")[0]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOG.error("Could not read kubejs.plugins.txt", e);
        }
    }

    private static void addPlugin(String className) {
        try {
            PLUGINS.add((KubeJSPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
            LOG.info("Loaded KubeJS plugin {}", className);
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            LOG.error("Could not load KubeJS plugin {}", className, e);
        }
    }
}
