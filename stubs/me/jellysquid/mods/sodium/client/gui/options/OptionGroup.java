// Stand-in for Sodium's OptionGroup (me.jellysquid.mods.sodium.client.gui.options): a block of rows on a page.
package me.jellysquid.mods.sodium.client.gui.options;

import com.google.common.collect.ImmutableList;

import org.embeddedt.embeddium.client.gui.options.OptionIdentifier;

public final class OptionGroup {
    private final OptionIdentifier<Void> id;
    private final ImmutableList<Option<?>> options;

    private OptionGroup(OptionIdentifier<Void> id, ImmutableList<Option<?>> options) {
        this.id = id;
        this.options = options;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public ImmutableList<Option<?>> getOptions() {
        return options;
    }

    public static final class Builder {
        private final ImmutableList.Builder<Option<?>> options = ImmutableList.builder();
        private OptionIdentifier<Void> id;

        public Builder setId(OptionIdentifier<Void> id) {
            this.id = id;
            return this;
        }

        public Builder add(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            // An empty group builds without complaint here, while Sodium's builder requires at
            // least one option.
            return new OptionGroup(id, options.build());
        }
    }
}
