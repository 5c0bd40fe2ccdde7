// Stand-in for Minecraft 1.20.1's StateHolder (net.minecraft.world.level.block.state): an owner with property values.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    protected abstract S with(Map<Property<?>, Comparable<?>> values);

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_);
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return with(next);
    }

    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        // Two states are equal when their owner and values match, because each change makes a new
        // object; the game shares one instance per combination and compares by identity.
        return o instanceof StateHolder<?, ?> s && s.f_61112_ == f_61112_ && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(f_61112_) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return f_61112_ + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]")));
    }
}
