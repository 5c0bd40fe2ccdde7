// Stand-in for KubeJS's ScriptTypeHolder (dev.latvian.mods.kubejs.script).
package dev.latvian.mods.kubejs.script;

public interface ScriptTypeHolder {
    ScriptType kjs$getScriptType();
}
