// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A crafting table: slot 0 is the result, 1-9 the grid, then the player's inventory. */
public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final SimpleContainer craftSlots = new SimpleContainer(9);

    public CraftingMenu(Inventory inventory, Player player) {
        m_38897_(new Slot(resultSlots, 0) {
            @Override
            public void m_142406_(Player taker, ItemStack stack) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(taker, stack, craftSlots));
            }
        });
        for (int slot = 0; slot < 9; slot++) {
            m_38897_(new Slot(craftSlots, slot));
        }
        for (int slot = 0; slot < 36; slot++) {
            m_38897_(new Slot(inventory, slot));
        }
    }
}
