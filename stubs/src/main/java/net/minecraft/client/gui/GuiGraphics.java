// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Out;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** Prints every text draw, fill and texture blit, so what the screen shows can be read. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final Predicate<ResourceLocation> textureExists;

    public GuiGraphics(Minecraft minecraft, Predicate<ResourceLocation> textureExists) {
        this.textureExists = textureExists;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        Out.line(String.format(Locale.ROOT, "[draw] text \"%s\" centered at %d,%d colour #%06X", text, x, y, color & 0xFFFFFF));
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        Out.line(String.format(Locale.ROOT, "[draw] fill %d,%d to %d,%d colour #%08X", minX, minY, maxX, maxY, color));
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        ResourceLocation file = new ResourceLocation(texture.m_135827_(), texture.m_135815_());
        Out.line(String.format(Locale.ROOT, "[draw] texture %s %dx%d at %d,%d%s", texture, width, height, x, y,
                textureExists.test(file) ? "" : " (MISSING TEXTURE)"));
    }
}
