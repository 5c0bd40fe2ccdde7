// Stand-in for Sodium's OptionImpact (me.jellysquid.mods.sodium.client.gui.options): an option's performance impact.
package me.jellysquid.mods.sodium.client.gui.options;

public enum OptionImpact {
    VARIES
}
