// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public int f_96543_;
    public int f_96544_;
    protected final Component f_96539_;

    public Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    /** init(minecraft, width, height) */
    public void m_6575_(net.minecraft.client.Minecraft minecraft, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
    }
}
