// Stand-in for Curios (no registry serves it): only what the mod and the host call.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

public interface ICurioStacksHandler {
    IItemHandlerModifiable getStacks();

    IItemHandlerModifiable getCosmeticStacks();
}
