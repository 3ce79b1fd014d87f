// Stand-in for Curios (no registry serves it): only what the mod and the host call.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    IItemHandlerModifiable getEquippedCurios();
}
