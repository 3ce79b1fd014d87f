// Stand-in for Curios (no registry serves it): only what the mod and the host call.
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

/** Each living entity gets a few curio slots: a belt, a necklace, two rings and two charms. */
public class CuriosHelper implements ICuriosHelper {
    /**
     * Inventories live only in this map, keyed weakly by entity, so they are never saved or sent
     * to clients, unlike Curios, which attaches them to the entity as a capability.
     */
    private final Map<LivingEntity, Inventory> inventories = new WeakHashMap<>();

    public Inventory inventory(LivingEntity entity) {
        return inventories.computeIfAbsent(entity, key -> new Inventory());
    }

    @Override
    public LazyOptional<IItemHandlerModifiable> getEquippedCurios(LivingEntity entity) {
        return LazyOptional.of(() -> inventory(entity).getEquippedCurios());
    }

    @Override
    public List<SlotResult> findCurios(LivingEntity entity, Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        inventory(entity).getCurios().forEach((identifier, handler) -> {
            for (int slot = 0; slot < handler.getStacks().getSlots(); slot++) {
                ItemStack stack = handler.getStacks().getStackInSlot(slot);
                if (!stack.m_41619_() && filter.test(stack)) {
                    found.add(new SlotResult(identifier, slot, stack));
                }
            }
        });
        return found;
    }

    @Override
    public LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return LazyOptional.of(() -> inventory(entity));
    }

    public static class StacksHandler implements ICurioStacksHandler {
        private final ItemStackHandler stacks;
        private final ItemStackHandler cosmeticStacks;

        StacksHandler(int size) {
            this.stacks = new ItemStackHandler(size);
            this.cosmeticStacks = new ItemStackHandler(size);
        }

        @Override
        public IItemHandlerModifiable getStacks() {
            return stacks;
        }

        @Override
        public IItemHandlerModifiable getCosmeticStacks() {
            return cosmeticStacks;
        }
    }

    public static class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        /**
         * Slot types and sizes are fixed here, unlike Curios, which builds them from slot
         * definitions supplied by data and other mods.
         */
        Inventory() {
            curios.put("belt", new StacksHandler(1));
            curios.put("necklace", new StacksHandler(1));
            curios.put("ring", new StacksHandler(2));
            curios.put("charm", new StacksHandler(2));
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }

        /** Every slot of every type, in order, as one handler. */
        @Override
        public IItemHandlerModifiable getEquippedCurios() {
            return new EquippedHandler(curios.values().stream().map(ICurioStacksHandler::getStacks).toList());
        }
    }

    public static class EquippedHandler implements IItemHandlerModifiable {
        private final List<IItemHandlerModifiable> parts;

        EquippedHandler(List<IItemHandlerModifiable> parts) {
            this.parts = parts;
        }

        @Override
        public int getSlots() {
            return parts.stream().mapToInt(IItemHandlerModifiable::getSlots).sum();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            for (IItemHandlerModifiable part : parts) {
                if (slot < part.getSlots()) {
                    return part.getStackInSlot(slot);
                }
                slot -= part.getSlots();
            }
            return ItemStack.f_41583_;
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            for (IItemHandlerModifiable part : parts) {
                if (slot < part.getSlots()) {
                    part.setStackInSlot(slot, stack);
                    return;
                }
                slot -= part.getSlots();
            }
        }
    }
}
