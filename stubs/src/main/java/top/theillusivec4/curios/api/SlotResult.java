// Stand-in for Curios (no registry serves it): only what the mod and the host call.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A found curio: its slot type, index and stack. */
public record SlotResult(String identifier, int index, ItemStack stack) {
}
