// Stand-in for KubeJS's ScriptManager (dev.latvian.mods.kubejs.script): one script type's bindings and Rhino context.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.rhino.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class ScriptManager {
    public final ScriptType scriptType;
    public final Map<String, Object> bindings = new LinkedHashMap<>();
    public Context context = new Context();

    public ScriptManager(ScriptType scriptType) {
        this.scriptType = scriptType;
    }

    /**
     * Runs a script statement: {@code script} gets the bindings, as the JS code sees them, while the
     * context reports {@code <type>_scripts:<file>} at {@code line}.
     */
    public void run(String file, int line, Consumer<Map<String, Object>> script) {
        context.enterFrame(scriptType.name + "_scripts:" + file, line);
        try {
            script.accept(bindings);
        } finally {
            context.exitFrame();
        }
    }
}
