// Stand-in for Sodium's OptionPage (me.jellysquid.mods.sodium.client.gui.options): a titled page of option groups.
package me.jellysquid.mods.sodium.client.gui.options;

import com.google.common.collect.ImmutableList;

import net.minecraft.network.chat.Component;

import org.embeddedt.embeddium.client.gui.options.OptionIdentifier;

public class OptionPage {
    private final OptionIdentifier<Void> id;
    private final Component name;
    private final ImmutableList<OptionGroup> groups;
    private final ImmutableList<Option<?>> options;

    public OptionPage(OptionIdentifier<Void> id, Component name, ImmutableList<OptionGroup> groups) {
        this.id = id;
        this.name = name;
        this.groups = groups;
        ImmutableList.Builder<Option<?>> all = ImmutableList.builder();
        for (OptionGroup group : groups) {
            all.addAll(group.getOptions());
        }
        this.options = all.build();
    }

    public OptionIdentifier<Void> getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public ImmutableList<OptionGroup> getGroups() {
        return groups;
    }

    public ImmutableList<Option<?>> getOptions() {
        return options;
    }
}
