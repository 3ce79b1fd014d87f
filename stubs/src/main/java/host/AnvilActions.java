// Part of the stand-in host: the anvil, the Curios slots, and placing and using blocks.
package host;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.CuriosApi;

public final class AnvilActions {
    private static BlockPos lastPlaced;

    private AnvilActions() {
    }

    static void register(Console console, Game game) {
        console.verb("anvil", "anvil <left slot> [right slot|-] [name ...]", args -> {
            int right = args.length > 2 && !args[2].equals("-") ? Integer.parseInt(args[2]) : -1;
            String name = args.length > 3 ? String.join(" ", Arrays.copyOfRange(args, 3, args.length)) : "";
            anvil(game, console.player(), Integer.parseInt(args[1]), right, name);
        });
        console.verb("curios", "curios [inventory slot]", args -> {
            if (args.length > 1) {
                equipCurio(console.player(), Integer.parseInt(args[1]));
            }
            IItemHandlerModifiable curios = curios(console.player());
            for (int slot = 0; slot < curios.getSlots(); slot++) {
                Out.line("curios slot " + slot + ": " + Game.describe(curios.getStackInSlot(slot)));
            }
        });
        console.verb("place", "place", args -> place(game, console.player()));
        console.verb("use", "use", args -> Out.line("use: " + use(game, console.player())));
    }

    public static IItemHandlerModifiable curios(ServerPlayer player) {
        return CuriosApi.getCuriosHelper().getEquippedCurios(player).resolve().orElseThrow();
    }

    /** Moves an inventory stack into the first free curio slot. */
    public static void equipCurio(ServerPlayer player, int inventorySlot) {
        IItemHandlerModifiable curios = curios(player);
        for (int slot = 0; slot < curios.getSlots(); slot++) {
            if (curios.getStackInSlot(slot).m_41619_()) {
                curios.setStackInSlot(slot, player.m_150109_().m_8020_(inventorySlot));
                player.m_150109_().m_6836_(inventorySlot, ItemStack.f_41583_);
                return;
            }
        }
        throw new IllegalStateException("no free curio slot");
    }

    /**
     * An anvil with those inventory stacks in its inputs and the typed name (none: the left item's own); a tick with the output showing; the player
     * takes the output onto the cursor; a tick; the menu closes (cursor and inputs back to the inventory); a tick.
     */
    public static void anvil(Game game, ServerPlayer player, int leftSlot, int rightSlot, String name) {
        Inventory inventory = player.m_150109_();
        AnvilMenu menu = new AnvilMenu(inventory, player);
        player.f_36096_ = menu;
        menu.m_38853_(0).m_5852_(inventory.m_8020_(leftSlot));
        inventory.m_6836_(leftSlot, ItemStack.f_41583_);
        if (rightSlot >= 0) {
            menu.m_38853_(1).m_5852_(inventory.m_8020_(rightSlot));
            inventory.m_6836_(rightSlot, ItemStack.f_41583_);
        }
        // The client fills the name box with the left item's name; a typed name replaces it.
        menu.m_39020_(name.isEmpty() ? menu.m_38853_(0).m_7993_().m_41786_().getString() : name);
        game.tick();
        ItemStack output = menu.m_38853_(2).m_7993_();
        Out.line("anvil output: " + Game.describe(output) + (output.m_41619_() ? "" : ", cost " + menu.m_39028_()));
        if (!output.m_41619_() && player.f_36078_ >= menu.m_39028_()) {
            menu.m_38853_(2).m_5852_(ItemStack.f_41583_);
            menu.m_142503_(output);
            menu.m_38853_(2).m_142406_(player, output);
        }
        game.tick();
        menu.m_6877_(player);
        player.f_36096_ = player.f_36095_;
        game.tick();
    }

    /** Places the held block item in front of the player, with the block's placement rule. */
    public static BlockState place(Game game, ServerPlayer player) {
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof BlockItem blockItem)) {
            throw new IllegalStateException("not holding a block");
        }
        Direction facing = Direction.m_122364_(player.m_146908_());
        BlockPos pos = player.m_20183_().m_121945_(facing);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D), Direction.UP, pos, false);
        BlockState state = blockItem.m_40614_().m_5573_(new BlockPlaceContext(game.level(), player, InteractionHand.MAIN_HAND, hit));
        game.level().m_7731_(pos, state, 3);
        held.m_41774_(1);
        lastPlaced = pos;
        Out.line("placed " + state + " at " + pos);
        return state;
    }

    /** Right-clicks the last placed block with the main hand. */
    public static Object use(Game game, ServerPlayer player) {
        BlockState state = game.level().m_8055_(lastPlaced);
        BlockHitResult hit = new BlockHitResult(new Vec3(lastPlaced.m_123341_() + 0.5D, lastPlaced.m_123342_() + 1.0D, lastPlaced.m_123343_() + 0.5D), Direction.UP, lastPlaced, false);
        return state.m_60664_(game.level(), player, InteractionHand.MAIN_HAND, hit);
    }
}
