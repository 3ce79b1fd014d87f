// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Every registry by name, in the order Forge fires their RegisterEvents. */
public final class RegistryManager {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private RegistryManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> getOrCreate(ResourceLocation name) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(name, id -> new ForgeRegistry<>(ResourceKey.<Registry<V>>m_135788_(id)));
    }

    public static synchronized Map<ResourceLocation, ForgeRegistry<?>> all() {
        return new LinkedHashMap<>(REGISTRIES);
    }
}
