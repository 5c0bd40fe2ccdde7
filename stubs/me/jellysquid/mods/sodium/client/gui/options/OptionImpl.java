// Stand-in for Sodium's OptionImpl (me.jellysquid.mods.sodium.client.gui.options): an option bound to a storage through a getter and setter.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.network.chat.Component;

import org.embeddedt.embeddium.client.gui.options.OptionIdentifier;

public final class OptionImpl<S, T> implements Option<T> {
    private final OptionStorage<S> storage;
    private final OptionIdentifier<T> id;
    private final Component name;
    private final Component tooltip;
    private final OptionImpact impact;
    private final Set<OptionFlag> flags;
    private final BiConsumer<S, T> setter;
    private final Function<S, T> getter;
    private final Control<T> control;
    private T value;
    private T modifiedValue;

    private OptionImpl(Builder<S, T> builder) {
        this.storage = builder.storage;
        this.id = builder.id;
        this.name = Objects.requireNonNull(builder.name, "name");
        // A null tooltip is accepted here, while Sodium's builder rejects an option built without
        // one.
        this.tooltip = builder.tooltip;
        this.impact = builder.impact;
        this.flags = builder.flags;
        this.setter = Objects.requireNonNull(builder.setter, "binding");
        this.getter = Objects.requireNonNull(builder.getter, "binding");
        this.control = Objects.requireNonNull(builder.control, "control").apply(this);
        reset();
    }

    public static <S, T> Builder<S, T> createBuilder(Class<T> type, OptionStorage<S> storage) {
        return new Builder<>(storage);
    }

    @Override
    public OptionIdentifier<T> getId() {
        return id;
    }

    @Override
    public Component getName() {
        return name;
    }

    @Override
    public Control<T> getControl() {
        return control;
    }

    @Override
    public T getValue() {
        return modifiedValue;
    }

    @Override
    public void setValue(T value) {
        this.modifiedValue = value;
    }

    @Override
    public void reset() {
        this.value = getter.apply(storage.getData());
        this.modifiedValue = this.value;
    }

    @Override
    public OptionStorage<?> getStorage() {
        return storage;
    }

    @Override
    public boolean isAvailable() {
        // Fixed to true in this stub. Sodium returns the enabled state set through the builder, so
        // an option there can be shown but not editable.
        return true;
    }

    @Override
    public boolean hasChanged() {
        return !Objects.equals(value, modifiedValue);
    }

    @Override
    public void applyChanges() {
        setter.accept(storage.getData(), modifiedValue);
        this.value = modifiedValue;
    }

    @Override
    public Collection<OptionFlag> getFlags() {
        return flags;
    }

    public static final class Builder<S, T> {
        private final OptionStorage<S> storage;
        private final Set<OptionFlag> flags = EnumSet.noneOf(OptionFlag.class);
        private OptionIdentifier<T> id;
        private Component name;
        private Component tooltip;
        private OptionImpact impact;
        private BiConsumer<S, T> setter;
        private Function<S, T> getter;
        private Function<OptionImpl<S, T>, Control<T>> control;

        private Builder(OptionStorage<S> storage) {
            this.storage = storage;
        }

        public Builder<S, T> setId(OptionIdentifier<T> id) {
            this.id = id;
            return this;
        }

        public Builder<S, T> setName(Component name) {
            this.name = name;
            return this;
        }

        public Builder<S, T> setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder<S, T> setControl(Function<OptionImpl<S, T>, Control<T>> control) {
            this.control = control;
            return this;
        }

        public Builder<S, T> setBinding(BiConsumer<S, T> setter, Function<S, T> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        public Builder<S, T> setImpact(OptionImpact impact) {
            this.impact = impact;
            return this;
        }

        public Builder<S, T> setFlags(OptionFlag... flags) {
            Collections.addAll(this.flags, flags);
            return this;
        }

        public OptionImpl<S, T> build() {
            return new OptionImpl<>(this);
        }
    }
}
