// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Out;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        // Renders nothing, unlike Minecraft. It only prints the name, context, origin, light and
        // overlay, and ignores buffers, level and seed.
        Vector3f origin = pose.topForHost().transformPosition(new Vector3f());
        Out.line(String.format(Locale.ROOT, "[render] item %s (%s) at %.2f,%.2f,%.2f light %d overlay %d", stack.m_41786_().getString(),
                context.name().toLowerCase(Locale.ROOT), origin.x, origin.y, origin.z, packedLight, packedOverlay));
    }
}
