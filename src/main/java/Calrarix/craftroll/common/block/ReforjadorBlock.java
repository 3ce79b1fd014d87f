/*
 * Defines a horizontally facing block that reforges the item a server player holds in the main
 * hand and then spends one use of a Hephaestus hammer. The hammer can come from a Curios slot or
 * from the inventory. A use request passes through a chain of checks in order: hand, side, the
 * mastery check in CraftRollPlayerData, the held item, and whether a usable hammer exists. A
 * hammer use is spent only after CraftingRollHandler.reforgeHeldItem returns a positive result.
 * hasUsableHephaestusHammer and damageHephaestusHammer search the same places in the same order,
 * Curios first and then inventory slots by index, and both judge each stack through
 * isUsableHephaestusHammer.
 */
package Calrarix.craftroll.common.block;

import Calrarix.craftroll.common.CraftRollItems;
import Calrarix.craftroll.common.CraftRollPlayerData;
import Calrarix.craftroll.common.CraftingRollHandler;
import Calrarix.craftroll.common.compat.CraftRollCuriosCompat;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ReforjadorBlock extends HorizontalDirectionalBlock {
    /**
     * Alias for the inherited f_54117_ property; it is the only property added in m_7926_, and the
     * constructor defaults it to NORTH.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public ReforjadorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The placed facing is the context's m_8125_ direction passed through m_122424_, not the
        // raw context direction.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING changes under rotation; the stored facing is mapped through the given
        // Rotation.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring hands the mirror-transformed facing to m_60717_ rather than setting FACING
        // directly.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls pass, so one click runs the reforge at most once.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        // The client only reports success, while every check and every change happens on the
        // server.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        // Each refusal below sends a red chat message and returns CONSUME, so nothing further
        // happens for that click.
        if (!CraftRollPlayerData.canUseHephaestusHammer(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("Necesitas maestria para usar el Martillo de Hefesto en el Reforjador.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        ItemStack target = serverPlayer.m_21205_();
        if (target.m_41619_()) {
            serverPlayer.m_213846_(Component.m_237113_("Pon en la mano principal el arma, armadura, herramienta, arco, escudo o item reforjable.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        // Repair hammers are refused as reforge targets even when a usable Hephaestus hammer is
        // present.
        if (CraftRollItems.isRepairHammer(target)) {
            serverPlayer.m_213846_(Component.m_237113_("No puedes reforjar martillos con el Reforjador.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        if (!hasUsableHephaestusHammer(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("Necesitas tener un Martillo de Hefesto con usos en Curios o en el inventario.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        // A result of zero or below ends the click here without spending any hammer use.
        int result = CraftingRollHandler.reforgeHeldItem(serverPlayer);
        if (result <= 0) {
            return InteractionResult.CONSUME;
        }

        // The hammer use is spent only after the reforge has reported success, never before it.
        if (!damageHephaestusHammer(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("No se pudo gastar el uso del Martillo de Hefesto.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return InteractionResult.CONSUME;
    }

    /**
     * The first usable hammer found answers true, so the inventory is scanned only when the Curios
     * hammer does not qualify.
     */
    private static boolean hasUsableHephaestusHammer(ServerPlayer player) {
        ItemStack curioHammer = CraftRollCuriosCompat.findEquippedHephaestusHammer(player);
        if (isUsableHephaestusHammer(curioHammer)) {
            return true;
        }

        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (isUsableHephaestusHammer(inventory.m_8020_(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A stack qualifies while m_41763_ holds and m_41773_ stays below m_41776_; with m_41776_ at
     * 10, values 0 to 9 qualify and 10 does not.
     */
    private static boolean isUsableHephaestusHammer(ItemStack stack) {
        return CraftRollItems.isHephaestusHammer(stack)
                && stack.m_41763_()
                && stack.m_41773_() < stack.m_41776_();
    }

    /**
     * The Curios hammer is preferred; if it is unusable or its damage call returns false, the
     * first usable inventory hammer by slot index is used instead.
     */
    private static boolean damageHephaestusHammer(ServerPlayer player) {
        ItemStack curioHammer = CraftRollCuriosCompat.findEquippedHephaestusHammer(player);
        if (isUsableHephaestusHammer(curioHammer) && CraftRollCuriosCompat.damageEquippedHephaestusHammer(player)) {
            return true;
        }

        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack hammer = inventory.m_8020_(slot);
            if (!isUsableHephaestusHammer(hammer)) {
                continue;
            }

            // Adding one can reach the limit: 9 of 10 becomes 10, so the slot is set to
            // ItemStack.f_41583_ and a sound plays at the player.
            hammer.m_41721_(hammer.m_41773_() + 1);
            if (hammer.m_41773_() >= hammer.m_41776_()) {
                inventory.m_6836_(slot, ItemStack.f_41583_);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8F, 1.1F);
            }
            // This call runs whether or not the hammer was removed from its slot.
            player.f_36095_.m_38946_();
            return true;
        }
        return false;
    }
}
