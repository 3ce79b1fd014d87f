// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(double attackDamage, double attackSpeed, float speed, Properties properties) {
        super(attackDamage, attackSpeed, speed, properties);
    }
}
