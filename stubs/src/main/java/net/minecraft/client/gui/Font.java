// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.gui;

public class Font {
    /** width: six pixels a character, as the default font's common glyphs. */
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
