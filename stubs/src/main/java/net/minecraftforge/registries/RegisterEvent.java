// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once per registry; DeferredRegisters add their entries here. */
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceLocation registryName, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryName.equals(registry.getRegistryName())) {
            ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
        }
    }
}
