// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        }
        entries.put(id, value);
        keys.put(value, id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    /**
     * A missing id gives null here, unlike a Forge registry with a default, such as blocks, which
     * gives that default entry.
     */
    @Override
    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return entries.keySet();
    }

    @Override
    public Collection<V> getValues() {
        return entries.values();
    }
}
