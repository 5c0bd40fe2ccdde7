/*
 * Reads the mixin config from the classpath, collects the target classes named in the class-file
 * annotations of each mixin listed under "mixins" and "client", and initializes every target with
 * Class.forName so the mixins are applied as each loads. The test passes only if no target throws,
 * MixinAgent.ERRORS stays empty, and the count of loaded targets equals the count of listed
 * mixins, which holds when each mixin names one target.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import cpw.mods.modlauncher.MixinAgent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/** Every mixin in the config finds its target's members and call sites: loading each target raises no Mixin error. */
class MixinTargetsTest {
    @Test
    void everyTargetLoads() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream("feelixs_soulrend_optimizations.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<String> failures = new ArrayList<>();
        int loaded = 0;
        for (String list : List.of("mixins", "client")) {
            for (JsonElement name : config.getAsJsonArray(list)) {
                String mixin = config.get("package").getAsString() + "." + name.getAsString();
                for (String target : targets(loader, mixin)) {
                    try {
                        // Initializing forces the class to load and run its static initializers;
                        // any Throwable, errors included, is recorded with mixin and target so the
                        // loop goes on and every failure shows in one assertion.
                        Class.forName(target, true, loader);
                        loaded++;
                    } catch (Throwable e) {
                        failures.add(mixin + " -> " + target + ": " + e);
                    }
                }
            }
        }
        assertEquals(List.of(), failures);
        assertEquals(Map.of(), MixinAgent.ERRORS);
        assertEquals(config.getAsJsonArray("mixins").size() + config.getAsJsonArray("client").size(), loaded);
    }

    private static List<String> targets(ClassLoader loader, String mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        // The class file is read without code; an annotation's values list alternates names and
        // values, so the odd indexes hold values. Class literals arrive as ASM Types and string
        // targets in slash form, both turned into dotted names; values that aren't lists are
        // skipped.
        for (AnnotationNode a : node.invisibleAnnotations) {
            for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
                Object values = a.values.get(i + 1);
                for (Object v : values instanceof List<?> l ? l : List.of()) {
                    if (v instanceof Type t) targets.add(t.getClassName());
                    if (v instanceof String s) targets.add(s.replace('/', '.'));
                }
            }
        }
        return targets;
    }
}
