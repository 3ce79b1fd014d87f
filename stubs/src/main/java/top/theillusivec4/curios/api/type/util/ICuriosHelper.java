// Stand-in for Curios (no registry serves it): only what the mod and the host call.
package top.theillusivec4.curios.api.type.util;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public interface ICuriosHelper {
    LazyOptional<IItemHandlerModifiable> getEquippedCurios(LivingEntity entity);

    List<SlotResult> findCurios(LivingEntity entity, Predicate<ItemStack> filter);

    LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity);
}
