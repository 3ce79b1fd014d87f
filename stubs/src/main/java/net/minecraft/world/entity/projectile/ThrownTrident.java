// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public static final EntityType<ThrownTrident> TYPE = new EntityType<>("trident");
    private final ItemStack tridentItem;

    public ThrownTrident(Level level, ItemStack tridentItem) {
        super(TYPE, level);
        this.tridentItem = tridentItem.m_41777_();
        m_36781_(8.0D);
    }

    public ItemStack tridentItemForHost() {
        return tridentItem;
    }
}
