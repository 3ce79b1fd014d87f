// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
    }
}
