// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 are the main inventory (0-8 the hotbar), 36-39 armor (feet to head), 40 the off hand, as in Minecraft. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 36) {
            return f_35974_.get(slot);
        }
        return slot < 40 ? f_35975_.get(slot - 36) : f_35976_.get(slot - 40);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 36) {
            f_35974_.set(slot, stack);
        } else if (slot < 40) {
            f_35975_.set(slot - 36, stack);
        } else {
            f_35976_.set(slot - 40, stack);
        }
    }

    public ItemStack m_36056_() {
        // There is no range check here, unlike Minecraft, which gives an empty stack when the
        // selected index is not a hotbar slot.
        return f_35974_.get(f_35977_);
    }

    /** getFreeSlot */
    public int m_36062_() {
        for (int slot = 0; slot < f_35974_.size(); slot++) {
            if (f_35974_.get(slot).m_41619_()) {
                return slot;
            }
        }
        return -1;
    }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Fills matching stacks from slot 0 up, where Minecraft tries the selected slot and the
        // off hand first.
        for (int slot = 0; slot < f_35974_.size() && stack.m_41741_() > 1; slot++) {
            ItemStack existing = f_35974_.get(slot);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack) && existing.m_41613_() < existing.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
                existing.m_41769_(moved);
                stack.m_41774_(moved);
                if (stack.m_41619_()) {
                    return true;
                }
            }
        }
        int free = m_36062_();
        if (free < 0) {
            return false;
        }
        f_35974_.set(free, stack.m_41777_());
        stack.m_41764_(0);
        return true;
    }

    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) {
            f_35978_.m_36176_(stack.m_41777_(), false);
            stack.m_41764_(0);
        }
    }
}
