// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

public class TridentItem extends GearItem {
    public TridentItem(Properties properties) {
        super(8.0D, -2.9D, properties);
    }
}
