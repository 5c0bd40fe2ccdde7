// Stand-in for FancyMenu's Action (de.keksuccino.fancymenu.customization.action): a named thing a menu button can run.
package de.keksuccino.fancymenu.customization.action;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class Action {
    private final String identifier;

    public Action(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public abstract boolean canRunAsync();

    public abstract boolean hasValue();

    public abstract void execute(@Nullable String value);

    public abstract Component getActionDisplayName();

    public abstract Component[] getActionDescription();

    public abstract @Nullable Component getValueDisplayName();

    public abstract @Nullable String getValueExample();
}
