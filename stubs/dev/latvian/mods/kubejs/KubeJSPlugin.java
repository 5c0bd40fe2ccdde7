// Stand-in for KubeJS's KubeJSPlugin (dev.latvian.mods.kubejs): the plug-in base class.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;

public class KubeJSPlugin {
    public void registerBindings(BindingsEvent event) {
    }
}
