// Stand-in for Sodium's OptionStorage (me.jellysquid.mods.sodium.client.gui.options.storage): where options read and save their values.
package me.jellysquid.mods.sodium.client.gui.options.storage;

public interface OptionStorage<T> {
    T getData();

    void save();
}
