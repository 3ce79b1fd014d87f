// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own menu; its slots 9-44 show the inventory as Minecraft numbers them. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, Player owner) {
        for (int slot = 0; slot < 41; slot++) {
            m_38897_(new Slot(inventory, slot));
        }
    }
}
