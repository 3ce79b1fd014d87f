// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Keeps the arrow's base damage of 2: a thrown trident hits for a fixed 8 (plus enchantments), not from its base damage. */
public class ThrownTrident extends AbstractArrow {
    public static final EntityType<ThrownTrident> TYPE = new EntityType<>("trident");

    public ThrownTrident(Level level, ItemStack tridentItem) {
        super(TYPE, level);
    }
}
