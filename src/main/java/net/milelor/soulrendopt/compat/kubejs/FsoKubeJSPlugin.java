package net.milelor.soulrendopt.compat.kubejs;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;

import net.milelor.soulrendopt.Features;

/**
 * Registers the {@code FSO} JS binding for {@link KubeJsHelpers}.
 */
public class FsoKubeJSPlugin extends KubeJSPlugin {

    @Override
    public void registerBindings(BindingsEvent event) {
        // not bound for client scripts, nor when the feature is off
        if (event.getType() == ScriptType.CLIENT || !Features.on("kubejs.fso_binding")) {
            return;
        }
        // The class itself is bound rather than an instance; every helper on it is static.
        event.add("FSO", KubeJsHelpers.class);
    }
}
