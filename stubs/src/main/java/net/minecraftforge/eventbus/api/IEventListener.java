// Stand-in for Forge's event bus (not served by any registry): only what the mod and host call.
package net.minecraftforge.eventbus.api;

public interface IEventListener {
    void invoke(Event event);
}
