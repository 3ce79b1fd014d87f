// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.gui;

public class Font {
}
