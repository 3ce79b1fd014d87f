// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
