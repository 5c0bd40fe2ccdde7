// Stand-in for KubeJS's ScriptManager (dev.latvian.mods.kubejs.script): one script type's bindings, and its scripts run by Rhino.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.KubeJSPaths;
import dev.latvian.mods.rhino.Context;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptManager {
    private static final Logger LOG = LoggerFactory.getLogger("KubeJS");

    public final ScriptType scriptType;
    public final Map<String, Object> bindings = new LinkedHashMap<>();
    public Context context = new Context();

    public ScriptManager(ScriptType scriptType) {
        this.scriptType = scriptType;
    }

    /**
     * Runs every .js file under kubejs/{@code <type>}_scripts, in path order, with the bindings in scope (a bound
     * class gives its static members); each runs as {@code <type>_scripts:<path>}, and one that fails is logged.
     */
    public void load() {
        Path dir = KubeJSPaths.DIRECTORY.resolve(scriptType.name + "_scripts");
        if (!Files.isDirectory(dir)) {
            return;
        }
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try (Stream<Path> files = Files.walk(dir)) {
            cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
            cx.setOptimizationLevel(-1); // interpreted: a script's file and line come from the interpreter's frames
            Scriptable scope = cx.initStandardObjects();
            bindings.forEach((name, value) -> ScriptableObject.putProperty(scope, name, value instanceof Class<?> c
                    ? new NativeJavaClass(scope, c) : org.mozilla.javascript.Context.javaToJS(value, scope)));
            for (Path file : files.filter(f -> f.toString().endsWith(".js")).sorted().toList()) {
                String name = scriptType.name + "_scripts:" + dir.relativize(file).toString().replace('\\', '/');
                try (Reader in = Files.newBufferedReader(file)) {
                    cx.evaluateReader(scope, in, name, 1, null);
                } catch (RhinoException e) {
                    LOG.error("Error in {}: {}", name, e.getMessage());
                }
            }
        } catch (IOException e) {
            LOG.error("Could not read the scripts in {}", dir, e);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}
