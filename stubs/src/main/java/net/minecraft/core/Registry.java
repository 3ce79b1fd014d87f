// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.core;

/** Only a type here: the mod reaches registries through Forge's IForgeRegistry. */
public interface Registry<T> {
}
