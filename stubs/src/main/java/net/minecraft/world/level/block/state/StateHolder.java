// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.f_61112_ = owner;
        this.values = values;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return (T) value;
    }

    /**
     * A fresh state is built on each call and the value is not checked against the property's
     * allowed values, unlike Minecraft, which rejects such values and returns a shared precomputed
     * state.
     */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return factory.apply(f_61112_, changed);
    }

    @Override
    public boolean equals(Object other) {
        // Compares owner identity and values because states here are not shared, whereas Minecraft
        // keeps one instance per state and relies on identity.
        return other instanceof StateHolder<?, ?> holder && holder.f_61112_ == f_61112_ && holder.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(f_61112_) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return f_61112_ + values.entrySet().stream().map(entry -> entry.getKey().m_61708_() + "=" + String.valueOf(entry.getValue()).toLowerCase())
                .collect(Collectors.joining(",", "[", "]"));
    }
}
