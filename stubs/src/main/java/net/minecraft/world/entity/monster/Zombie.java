// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public static final EntityType<Zombie> TYPE = new EntityType<>("zombie");

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }
}
