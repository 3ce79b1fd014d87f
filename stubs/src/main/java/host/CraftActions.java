// Part of the stand-in host: crafting at a table, the client's HUD and screens, and moving the player.
package host;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public final class CraftActions {
    /** The GUI-scaled size of a 854x480 window at scale 2. */
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;

    private CraftActions() {
    }

    static void register(Console console, Game game) {
        console.verb("craft", "craft <item id> [count]", args -> craft(game, console.player(), args[1], Console.intArg(args, 2, 1)));
        console.verb("hud", "hud [ms]", args -> renderClient(game, Console.intArg(args, 1, 0)));
        console.verb("screen", "screen <anvil|crafting|none>", args -> openScreen(args[1]));
        console.verb("tp", "tp <x> <y> <z>", args -> console.player().m_6034_(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
    }

    /**
     * A crafting table showing the result; a tick; the player takes it onto the cursor (the result slot posts
     * ItemCraftedEvent); a tick; the menu closes and the cursor goes into the inventory.
     */
    public static void craft(Game game, ServerPlayer player, String id, int count) {
        CraftingMenu menu = new CraftingMenu(player.m_150109_(), player);
        player.f_36096_ = menu;
        Slot result = menu.m_38853_(0);
        result.m_5852_(new ItemStack(Game.item(id), count));
        game.tick();
        ItemStack taken = result.m_7993_();
        result.m_5852_(ItemStack.f_41583_);
        menu.m_142503_(taken);
        result.m_142406_(player, taken);
        game.tick();
        menu.m_6877_(player);
        player.f_36096_ = player.f_36095_;
    }

    public static void openScreen(String kind) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (kind.equals("none")) {
            minecraft.f_91080_ = null;
            return;
        }
        if (!kind.equals("anvil") && !kind.equals("crafting")) {
            throw new IllegalArgumentException("unknown screen " + kind);
        }
        Screen screen = new Screen(Component.m_237113_(kind));
        screen.m_6575_(minecraft, SCREEN_WIDTH, SCREEN_HEIGHT);
        minecraft.f_91080_ = screen;
    }

    /** A frame on the client, after waiting the given time: the HUD overlays, then the open screen and its Render.Post. */
    public static void renderClient(Game game, long waitMillis) {
        net.minecraft.Util.advanceClock(waitMillis);
        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics graphics = new GuiGraphics(minecraft, texture ->
                Game.class.getClassLoader().getResource("assets/" + texture.m_135827_() + "/" + texture.m_135815_()) != null);
        Out.line(String.format(Locale.ROOT, "[client] frame %dx%d%s", SCREEN_WIDTH, SCREEN_HEIGHT,
                minecraft.f_91080_ == null ? "" : ", screen " + minecraft.f_91080_.m_96636_().getString() + " open"));
        for (IGuiOverlay overlay : game.overlays.values()) {
            overlay.render(new ForgeGui(), graphics, 0.0F, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
        if (minecraft.f_91080_ != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(minecraft.f_91080_, graphics, 0, 0, 0.0F));
        }
    }
}
