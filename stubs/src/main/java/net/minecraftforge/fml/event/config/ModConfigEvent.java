// Stand-in for Forge's config events (not served by any registry): only what the mod and host call.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;

/** Posted on the mod bus by ConfigTracker. */
public abstract class ModConfigEvent extends Event {
    protected ModConfigEvent(ModConfig config) {
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }

    public static class Reloading extends ModConfigEvent {
        public Reloading(ModConfig config) {
            super(config);
        }
    }
}
