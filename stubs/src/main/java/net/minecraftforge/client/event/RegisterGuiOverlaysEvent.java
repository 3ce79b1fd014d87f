// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays) {
        this.overlays = overlays;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        if (overlays.putIfAbsent(key, overlay) != null) {
            throw new IllegalStateException("Overlay already registered: " + key);
        }
    }

    public Map<ResourceLocation, IGuiOverlay> overlays() {
        return new LinkedHashMap<>(overlays);
    }
}
