// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Cow extends PathfinderMob {
    public static final EntityType<Cow> TYPE = new EntityType<>("cow");

    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }
}
