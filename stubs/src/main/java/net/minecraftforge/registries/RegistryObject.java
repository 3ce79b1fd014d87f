// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceLocation registryName;
    private T value;

    RegistryObject(ResourceLocation name, ResourceLocation registryName) {
        this.name = name;
        this.registryName = registryName;
    }

    public static <T> RegistryObject<T> create(ResourceLocation name, IForgeRegistry<T> registry) {
        RegistryObject<T> object = new RegistryObject<>(name, registry.getRegistryName());
        object.updateReference();
        return object;
    }

    @SuppressWarnings("unchecked")
    void updateReference() {
        // The value is looked up in whatever registry RegistryManager holds under that name, not
        // in the registry passed to create as Forge does, so an unmanaged registry leaves it
        // absent.
        value = (T) RegistryManager.getOrCreate(registryName).getValue(name);
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ResourceLocation getId() {
        return name;
    }
}
