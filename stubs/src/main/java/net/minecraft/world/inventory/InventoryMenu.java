// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own menu, numbered as Minecraft numbers it: 0 the 2x2 craft result, 1-4 the grid, 5-8 armor, 9-35 the main inventory, 36-44 the hotbar, 45 the off hand. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, Player owner) {
        m_38897_(new Slot(new SimpleContainer(1), 0));
        SimpleContainer craftSlots = new SimpleContainer(4);
        for (int slot = 0; slot < 4; slot++) {
            m_38897_(new Slot(craftSlots, slot));
        }
        for (int slot = 0; slot < 4; slot++) {
            m_38897_(new Slot(inventory, 39 - slot));
        }
        for (int slot = 9; slot < 36; slot++) {
            m_38897_(new Slot(inventory, slot));
        }
        for (int slot = 0; slot < 9; slot++) {
            m_38897_(new Slot(inventory, slot));
        }
        m_38897_(new Slot(inventory, 40));
    }
}
