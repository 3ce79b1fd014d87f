// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster {
    public static final EntityType<Skeleton> TYPE = new EntityType<>("skeleton");

    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }
}
