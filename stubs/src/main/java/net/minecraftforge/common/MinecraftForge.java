// Stand-in for Forge (not served by any registry): only what the mod and host call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: gameplay events are posted here; mod lifecycle and config events go to each mod's bus. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
