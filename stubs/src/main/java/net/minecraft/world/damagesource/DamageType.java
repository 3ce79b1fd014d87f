// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
