// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19596_ = register("speed", true);
    public static final MobEffect f_19597_ = register("slowness", false);
    public static final MobEffect f_19598_ = register("haste", true);
    public static final MobEffect f_19599_ = register("mining_fatigue", false);
    public static final MobEffect f_19603_ = register("jump_boost", true);
    public static final MobEffect f_19607_ = register("fire_resistance", true);
    public static final MobEffect f_19608_ = register("water_breathing", true);
    public static final MobEffect f_19613_ = register("weakness", false);

    /**
     * Unlike vanilla, the effects made here carry no attribute modifiers, so speed or weakness
     * changes no attribute.
     */
    private static MobEffect register(String name, boolean beneficial) {
        MobEffect effect = new MobEffect(beneficial);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }

    public static void bootstrap() {
    }
}
