// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * Only creates the event; vanilla also registers each one in the sound registry.
     */
    public static final SoundEvent f_11668_ = of("block.anvil.land");
    public static final SoundEvent f_11671_ = of("block.anvil.use");
    public static final SoundEvent f_11736_ = of("block.beacon.activate");
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_12018_ = of("entity.item.break");
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final SoundEvent f_12346_ = of("item.shield.block");
    public static final SoundEvent f_12496_ = of("ui.toast.challenge_complete");

    private static SoundEvent of(String id) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
    }
}
