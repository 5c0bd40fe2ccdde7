// Stand-in for Sodium's OptionFlag (me.jellysquid.mods.sodium.client.gui.options): what applying an option needs afterwards.
package me.jellysquid.mods.sodium.client.gui.options;

public enum OptionFlag {
    REQUIRES_RENDERER_RELOAD,
    REQUIRES_ASSET_RELOAD
}
