/*
 * Plays a short client-side D20 animation. start stores a clamped roll, outcome, item name and
 * reforge quality in static fields and records the start time. Both render entry points share
 * renderInternal, which draws nothing until start has been called. For the first ROLLING_MS the
 * face cycles through 1..20 while spinning and pulsing. After that the target face, outcome text,
 * quality line and item name stay until TOTAL_MS has passed, when the start time is reset to -1
 * and drawing stops.
 */
package Calrarix.craftroll.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class ClientDiceOverlay {
    private static final long ROLLING_MS = 1500L;
    private static final long TOTAL_MS = 3300L;

    /**
     * -1 means no animation is running; renderInternal sets it back to -1 once a run has expired.
     */
    private static long startMillis = -1L;
    private static int targetRoll = 1;
    /**
     * Default 2 falls into both switch defaults, giving the "Calidad normal" text in white.
     */
    private static int outcomeId = 2;
    private static String itemName = "";
    private static String qualityName = "Normal";
    private static int qualityColor = 0xFFFFFF;

    public static void start(int roll, int outcome, String craftedItemName, String reforgeQualityName, int reforgeQualityColor) {
        // Clamping keeps the face number used in the texture path within 1..20, so a roll of 25
        // shows face 20.
        targetRoll = Math.max(1, Math.min(20, roll));
        // Clamped to 0..4; 2 and any value those switches do not list fall to their defaults.
        outcomeId = Math.max(0, Math.min(4, outcome));
        itemName = craftedItemName == null ? "" : craftedItemName;
        qualityName = reforgeQualityName == null || reforgeQualityName.isBlank() ? "Normal" : reforgeQualityName;
        qualityColor = reforgeQualityColor;
        // Calling start again mid-animation restarts it from zero with the new values.
        startMillis = Util.m_137550_();
    }

    public static void renderHud(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        // Con una pantalla abierta, el dado se dibuja desde ScreenEvent.Render.Post.
        if (Minecraft.m_91087_().f_91080_ != null) return;
        renderInternal(graphics, screenWidth, screenHeight);
    }

    public static void renderAboveScreen(GuiGraphics graphics, int screenWidth, int screenHeight) {
        renderInternal(graphics, screenWidth, screenHeight);
    }

    private static void renderInternal(GuiGraphics graphics, int screenWidth, int screenHeight) {
        if (startMillis < 0L) return;
        long elapsed = Util.m_137550_() - startMillis;
        // The check is strictly greater, so a frame at exactly TOTAL_MS still draws; the first
        // later frame clears the state.
        if (elapsed > TOTAL_MS) {
            startMillis = -1L;
            return;
        }

        boolean rolling = elapsed < ROLLING_MS;
        // While rolling, the face changes every 65 units of elapsed time. For example, elapsed 700
        // gives (700/65)%20+1 = 10%20+1 = face 11.
        int shownRoll = rolling ? (int) ((elapsed / 65L) % 20L) + 1 : targetRoll;
        ResourceLocation texture = new ResourceLocation("craftroll", "textures/gui/dice/" + shownRoll + ".png");

        int centerX = screenWidth / 2;
        // The dice centre sits 62 pixels above screen centre. The backdrop spans from 74 above to
        // 114 below this point, leaving room for the four text lines at +56 to +98.
        int centerY = (screenHeight / 2) - 62;
        int size = rolling ? 82 : 92;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // The outer push lifts everything by 420 on z so it draws over lower-depth GUI content;
        // the matching pop at the end of the method undoes it.
        pose.m_252880_(0.0F, 0.0F, 420.0F);

        graphics.m_280509_(centerX - 104, centerY - 74, centerX + 104, centerY + 114, 0xAA000000);

        // The inner push isolates translate, spin and pulse, so the text drawn after its pop is
        // neither rotated nor scaled.
        pose.m_85836_();
        pose.m_252880_(centerX, centerY, 0.0F);
        if (rolling) {
            // Spin angle example: elapsed 400 gives 380 mod 360 = 20 degrees.
            float spin = (elapsed * 0.95F) % 360.0F;
            pose.m_252781_(Axis.f_252403_.m_252977_(spin));
            // The scale oscillates between 0.92 and 1.08 around the dice centre.
            float pulse = 1.0F + (float) Math.sin(elapsed / 45.0D) * 0.08F;
            pose.m_85841_(pulse, pulse, 1.0F);
        }
        // Drawn centred on the translated origin, with the whole 32x32 texture stretched to size
        // pixels.
        graphics.m_280411_(texture, -size / 2, -size / 2, size, size, 0.0F, 0.0F, 32, 32, 32, 32);
        pose.m_85849_();

        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280137_(font, rolling ? "Tirando D20..." : "D20: " + targetRoll, centerX, centerY + 56, 0xFFFFFF);
        graphics.m_280137_(font, outcomeText(rolling), centerX, centerY + 70, rolling ? 0xDDDDDD : outcomeColor());

        // The quality and item lines appear only after the rolling phase; the item line is skipped
        // when the name is blank.
        if (!rolling) {
            graphics.m_280137_(font, "Reforja: " + qualityName, centerX, centerY + 84, qualityColor);
        }
        if (!rolling && !itemName.isBlank()) {
            graphics.m_280137_(font, itemName, centerX, centerY + 98, 0xDDDDDD);
        }
        pose.m_85849_();
    }

    private static String outcomeText(boolean rolling) {
        if (rolling) return "CraftRoll Reforja";
        return switch (outcomeId) {
            case 0 -> "PIFIA: item roto";
            case 1 -> "Calidad mala";
            case 3 -> "Calidad buena";
            case 4 -> "CRITICO: calidad maxima";
            default -> "Calidad normal";
        };
    }

    /**
     * Outcomes 1, 3 and 4 take the quality colour passed to start; fumble is dark red and normal
     * is white.
     */
    private static int outcomeColor() {
        return switch (outcomeId) {
            case 0 -> 0xAA0000;
            case 1, 3, 4 -> qualityColor;
            default -> 0xFFFFFF;
        };
    }
}
