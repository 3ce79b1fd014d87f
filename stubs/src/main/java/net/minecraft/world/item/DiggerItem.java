// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    private final float speed;

    public DiggerItem(double attackDamage, double attackSpeed, float speed, Properties properties) {
        super(attackDamage, attackSpeed, properties);
        this.speed = speed;
    }

    /** getDestroySpeed on a block this tool mines */
    @Override
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return speed;
    }
}
