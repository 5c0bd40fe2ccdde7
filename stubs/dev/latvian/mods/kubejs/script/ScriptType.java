// Stand-in for KubeJS's ScriptType (dev.latvian.mods.kubejs.script).
package dev.latvian.mods.kubejs.script;

public enum ScriptType implements ScriptTypeHolder {
    STARTUP("startup"), SERVER("server"), CLIENT("client");

    public final String name;

    ScriptType(String name) {
        this.name = name;
    }

    @Override
    public ScriptType kjs$getScriptType() {
        return this;
    }
}
