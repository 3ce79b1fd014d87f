// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;

/** An anvil: inputs in slots 0 and 1, the output in slot 2, then the player's inventory. */
public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            m_39781_();
        }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player player;
    private String itemName = "";
    private int cost;
    public int f_39000_;

    public AnvilMenu(Inventory inventory, Player player) {
        this.player = player;
        m_38897_(new Slot(inputSlots, 0));
        m_38897_(new Slot(inputSlots, 1));
        m_38897_(new Slot(resultSlots, 0) {
            @Override
            public void m_142406_(Player taker, ItemStack stack) {
                onTake(taker, stack);
            }
        });
        for (int slot = 0; slot < 36; slot++) {
            m_38897_(new Slot(inventory, slot));
        }
    }

    public int m_39028_() {
        return cost;
    }

    /** setItemName: the name typed in the anvil's text box. */
    public boolean m_39020_(String name) {
        // Stores the name as given and always returns true; Minecraft filters it, limits it to 50
        // characters and returns false when it is unchanged.
        itemName = name == null ? "" : name;
        m_39781_();
        return true;
    }

    /** createResult: Forge's AnvilUpdateEvent first; its output when set, else vanilla's own rename or combine. */
    public void m_39781_() {
        ItemStack left = inputSlots.m_8020_(0);
        ItemStack right = inputSlots.m_8020_(1);
        cost = 0;
        f_39000_ = 0;
        resultSlots.m_6836_(0, ItemStack.f_41583_);
        if (left.m_41619_()) {
            return;
        }
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, itemName, 0, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if (!event.getOutput().m_41619_()) {
            resultSlots.m_6836_(0, event.getOutput());
            cost = (int) event.getCost();
            f_39000_ = event.getMaterialCost();
            return;
        }
        ItemStack output = left.m_41777_();
        if (!right.m_41619_()) {
            if (!output.m_41763_() || !output.m_150930_(right.m_41720_())) {
                return;
            }
            // Unlike Minecraft, enchantments are not merged, no prior work penalty is added, and
            // the 2 is charged even when the repair restores nothing.
            int durability = output.m_41776_() - left.m_41773_() + output.m_41776_() - right.m_41773_() + output.m_41776_() * 12 / 100;
            output.m_41721_(Math.max(0, output.m_41776_() - durability));
            cost += 2;
        }
        if (itemName.isBlank()) {
            if (left.m_41788_()) {
                output.m_41714_(null);
                cost += 1;
            }
        } else if (!itemName.equals(left.m_41786_().getString())) {
            output.m_41714_(Component.m_237113_(itemName));
            cost += 1;
        }
        if (cost > 0) {
            resultSlots.m_6836_(0, output);
        }
    }

    private void onTake(Player taker, ItemStack stack) {
        // Charges levels even in creative and ignores the event's break chance, so the anvil never
        // wears, unlike Minecraft.
        taker.m_6749_(-cost);
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(taker, inputSlots.m_8020_(0), inputSlots.m_8020_(1), stack));
        inputSlots.m_6836_(0, ItemStack.f_41583_);
        ItemStack right = inputSlots.m_8020_(1);
        if (f_39000_ > 0 && !right.m_41619_() && right.m_41613_() > f_39000_) {
            right.m_41774_(f_39000_);
        } else {
            inputSlots.m_6836_(1, ItemStack.f_41583_);
        }
        cost = 0;
        m_39781_();
    }

    /** removed: the inputs and the cursor go back to the player. */
    @Override
    public void m_6877_(Player closer) {
        super.m_6877_(closer);
        for (int slot = 0; slot < 2; slot++) {
            ItemStack stack = inputSlots.m_8020_(slot);
            if (!stack.m_41619_()) {
                closer.m_150109_().m_150079_(stack);
                inputSlots.m_6836_(slot, ItemStack.f_41583_);
            }
        }
    }
}
