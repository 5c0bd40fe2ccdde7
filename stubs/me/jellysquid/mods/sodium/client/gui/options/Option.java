// Stand-in for Sodium's Option (me.jellysquid.mods.sodium.client.gui.options): one Video Settings row with a pending value.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.Collection;

import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.network.chat.Component;

import org.embeddedt.embeddium.client.gui.options.OptionIdentifier;

public interface Option<T> {
    OptionIdentifier<T> getId();

    Component getName();

    Control<T> getControl();

    T getValue();

    void setValue(T value);

    void reset();

    OptionStorage<?> getStorage();

    boolean isAvailable();

    boolean hasChanged();

    void applyChanges();

    Collection<OptionFlag> getFlags();
}
