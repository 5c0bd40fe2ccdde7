// Stand-in for KubeJS's main class (dev.latvian.mods.kubejs): plug-ins from kubejs.plugins.txt, per-type bindings and scripts.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.bindings.event.ServerEvents;
import dev.latvian.mods.kubejs.event.EventGroupWrapper;
import dev.latvian.mods.kubejs.forge.ForgeEventWrapper;
import dev.latvian.mods.kubejs.recipe.RecipeJS;
import dev.latvian.mods.kubejs.recipe.RecipesEventJS;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.util.ConsoleJS;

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
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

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

    /** Loads the plug-ins (first time only), runs the startup and client scripts, and the server scripts on each datapack reload. */
    public static synchronized void start() {
        if (PLUGINS.isEmpty()) {
            loadPlugins();
        }
        loadScripts(ScriptType.STARTUP);
        loadScripts(ScriptType.CLIENT);
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(KubeJS::reloadServerScripts));
    }

    /** The server scripts run again, then the recipe event over the game's recipes (one per item). */
    private static CompletableFuture<Void> reloadServerScripts(ResourceManager manager) {
        ServerEvents.RECIPES.clear(ScriptType.SERVER);
        loadScripts(ScriptType.SERVER);
        // This stub builds one recipe per registered item, with that item as its only output,
        // instead of using the game's loaded recipes as KubeJS does.
        List<RecipeJS> recipes = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            if (item != Items.f_41852_) {
                recipes.add(new RecipeJS(BuiltInRegistries.f_257033_.m_7981_(item), List.of(new ItemStack(item))));
            }
        }
        new RecipesEventJS(recipes).post();
        return CompletableFuture.completedFuture(null);
    }

    /** A fresh manager for the type, with the bindings KubeJS and every plug-in give it, then its scripts run. */
    public static synchronized ScriptManager loadScripts(ScriptType type) {
        ScriptManager manager = new ScriptManager(type);
        MANAGERS.put(type, manager);
        BindingsEvent event = new BindingsEvent(manager);
        event.add("console", new ConsoleJS(type));
        if (type == ScriptType.STARTUP) {
            event.add("ForgeEvents", new ForgeEventWrapper());
        } else if (type == ScriptType.SERVER) {
            event.add("ServerEvents", new EventGroupWrapper(type, Map.of("recipes", ServerEvents.RECIPES)));
        }
        for (KubeJSPlugin plugin : PLUGINS) {
            try {
                plugin.registerBindings(event);
            } catch (RuntimeException | LinkageError e) {
                LOG.error("KubeJS plugin {} failed to register bindings", plugin.getClass().getName(), e);
            }
        }
        manager.load();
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
                            // Only the first word, the class name, is used; KubeJS also reads the
                            // mod ids listed after it and skips the plug-in when those mods are
                            // absent.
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
