// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** An anvil: inputs in slots 0 and 1, the output in slot 2, then the player's inventory. */
public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    public String itemNameForHost = "";
    public int costForHost;
    public int repairItemCountCost;

    public AnvilMenu(Inventory inventory, Player player) {
        m_38897_(new Slot(inputSlots, 0));
        m_38897_(new Slot(inputSlots, 1));
        m_38897_(new Slot(resultSlots, 0));
        for (int slot = 0; slot < 36; slot++) {
            m_38897_(new Slot(inventory, slot));
        }
    }
}
