// Stand-in for KubeJS's BindingsEvent (dev.latvian.mods.kubejs.script): names values for one script type.
package dev.latvian.mods.kubejs.script;

public class BindingsEvent {
    private final ScriptManager manager;

    public BindingsEvent(ScriptManager manager) {
        this.manager = manager;
    }

    public ScriptType getType() {
        return manager.scriptType;
    }

    public void add(String name, Object value) {
        manager.bindings.put(name, value);
    }
}
