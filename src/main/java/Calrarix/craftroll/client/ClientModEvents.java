/*
 * Wires the client side of CraftRoll. On the mod bus it registers the dice overlay above all HUD
 * layers and, during client setup, a damage_stage model property for both hammers. On the game bus
 * it draws the dice overlay after any open screen has rendered, covering the case where renderHud
 * returns early. It also draws an equipped repair hammer on the player's body after the player
 * renders.
 */
package Calrarix.craftroll.client;

import Calrarix.craftroll.common.CraftRollItems;
import Calrarix.craftroll.common.compat.CraftRollCuriosCompat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "craftroll", value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * This is a nested class because overlay registration and client setup arrive on the mod bus,
     * while the outer class listens on the game bus.
     */
    @Mod.EventBusSubscriber(modid = "craftroll", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAboveAll("d20_roll", ClientDiceOverlay::renderHud);
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // damage_stage picks the hammer model: 0..3 by wear, 4 for the last 15 uses.
            // enqueueWork runs each registration on the main thread.
            event.enqueueWork(() -> ItemProperties.register(CraftRollItems.MARTILLO_DE_HEFESTO.get(), new ResourceLocation("craftroll", "damage_stage"), (stack, level, entity, seed) -> {
                if (!stack.m_41763_()) return 0.0F;

                int maxDamage = stack.m_41776_();
                // Guards the division below against a zero or negative maximum.
                if (maxDamage <= 0) return 0.0F;

                // Uses left is max damage minus the current value, clamped at 0. An overdamaged
                // stack therefore counts as 0 uses, skips stage 4 and falls to the ratio checks.
                int usesLeft = Math.max(0, maxDamage - stack.m_41773_());
                // Con 15 usos restantes o menos se muestra la etapa final.
                if (usesLeft > 0 && usesLeft <= 15) return 4.0F;

                // Example with max damage 200: a value of 120 gives 0.6, which is stage 2. A value
                // of 190 leaves 10 uses, so stage 4 is returned before this point.
                float ratio = (float) stack.m_41773_() / maxDamage;

                if (ratio >= 0.75F) return 3.0F;
                if (ratio >= 0.50F) return 2.0F;
                if (ratio >= 0.25F) return 1.0F;
                return 0.0F;
            }));

            event.enqueueWork(() -> ItemProperties.register(CraftRollItems.MARTILLO_DE_APRENDIZ.get(), new ResourceLocation("craftroll", "damage_stage"), (stack, level, entity, seed) -> {

                if (!stack.m_41763_()) {
                    return 0.0F;
                }

                int maxDamage = stack.m_41776_();
                if (maxDamage <= 0) {
                    return 0.0F;
                }

                // The apprentice hammer has three stages split near thirds and no final-uses
                // stage. For example, 50 of 150 gives 0.333, which is stage 1.
                float damageRatio = (float) stack.m_41773_() / maxDamage;

                if (damageRatio >= 0.66F) {
                    return 2.0F;
                } else if (damageRatio >= 0.33F) {
                    return 1.0F;
                } else {
                    return 0.0F;
                }
            }));
        }
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (event.getScreen() == null) return;
        // Passes the screen's own width and height fields, since this path draws while renderHud
        // is suppressed by the open screen.
        ClientDiceOverlay.renderAboveScreen(event.getGuiGraphics(), event.getScreen().f_96543_, event.getScreen().f_96544_);
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (event.getEntity().m_20145_()) return;

        ItemStack hammer = CraftRollCuriosCompat.findEquippedRepairHammer(event.getEntity());
        // An empty result ends rendering before any pose change, so no push is left unmatched.
        if (hammer.m_41619_()) return;

        PoseStack pose = event.getPoseStack();
        // This push is paired with the pop at the end, keeping the hammer transforms out of later
        // rendering on the same pose stack.
        pose.m_85836_();

        float bodyYaw = Mth.m_14189_(event.getPartialTick(), event.getEntity().f_20884_, event.getEntity().f_20883_);
        // Turns the pose by 180 minus the interpolated body yaw before the model part transform on
        // the next line is applied.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));

        event.getRenderer().m_7200_().f_102810_.m_104299_(pose);

        // The offset, the two rotations and the 0.48 scale place and size the hammer relative to
        // that part. Their order matters, because each step is applied in the frame left by the
        // one before.
        pose.m_85837_(0.25D, 0.54D, -0.06D);
        pose.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        pose.m_85841_(0.48F, 0.48F, 0.48F);

        // Renders the stack with the FIXED display context, using the event's packed light and
        // buffer source.
        Minecraft.m_91087_().m_91291_().m_269128_(
                hammer,
                ItemDisplayContext.FIXED,
                event.getPackedLight(),
                OverlayTexture.f_118083_,
                pose,
                event.getMultiBufferSource(),
                event.getEntity().m_9236_(),
                event.getEntity().m_19879_()
        );

        pose.m_85849_();
    }
}
