// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268745_ = TagKey.create("minecraft:is_fire");
    TagKey<DamageType> f_268524_ = TagKey.create("minecraft:is_projectile");
}
