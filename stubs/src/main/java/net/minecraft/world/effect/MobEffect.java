// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.effect;

public class MobEffect {
    public MobEffect(boolean beneficial) {
    }

    @Override
    public String toString() {
        return String.valueOf(net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this));
    }
}
