/*
 * Builds the /craftroll command tree when Forge fires the command-registration event and routes
 * each subcommand to a handler. The handlers read or write per-player state through
 * CraftRollPlayerData, or hand off to CraftingRollHandler and ArtifactsReforgeRuntimeCompat.
 * "reforjar" acts on the player running it, while "maestria" shows or sets a named player's
 * mastery. "on" and "off" toggle a named player, "niveles" lists every mastery, and "debug
 * artifacts" prints diagnostic lines. Handlers return 1 on success and 0 when a typed mastery id
 * does not resolve. Changes are reported both to the command source and to the affected player.
 */
package Calrarix.craftroll.common;

import Calrarix.craftroll.common.compat.ArtifactsReforgeRuntimeCompat;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "craftroll")
public class CraftRollCommands {
    /**
     * Found through the class-level subscriber annotation, so no manual listener registration is
     * needed for this method.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(root("craftroll"));
    }

    /**
     * Every top-level branch repeats its own requires check at level 2, so a new branch added
     * without one is ungated. "maestria <jugador>" alone runs showStatus, and adding "<nivel>"
     * runs setMastery instead. Suggestions for nivel come from CraftRollMastery.commandIds(),
     * which gives the ids in their stored mixed case.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String literal) {
        return Commands.m_82127_(literal)
                .then(Commands.m_82127_("reforjar")
                        .requires(source -> source.m_6761_(2))
                        .executes(CraftRollCommands::reforgeHeldItem))
                .then(Commands.m_82127_("maestria")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                                .executes(CraftRollCommands::showStatus)
                                .then(Commands.m_82129_("nivel", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(CraftRollMastery.commandIds(), builder))
                                        .executes(CraftRollCommands::setMastery))))
                .then(Commands.m_82127_("off")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                                .executes(context -> setEnabled(context, false))))
                .then(Commands.m_82127_("on")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                                .executes(context -> setEnabled(context, true))))
                .then(Commands.m_82127_("niveles")
                        .requires(source -> source.m_6761_(2))
                        .executes(CraftRollCommands::listMasteries))
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("artifacts")
                                .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                                        .executes(CraftRollCommands::debugArtifacts))));
    }

    /**
     * byId trims the text and compares it ignoring case, so "herrero_experto" resolves to
     * HERRERO_EXPERTO. An unknown word sends a red error, stores nothing and returns 0.
     */
    private static int setMastery(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "jugador");
        String level = StringArgumentType.getString(context, "nivel");
        Optional<CraftRollMastery> mastery = CraftRollMastery.byId(level);
        if (mastery.isEmpty()) {
            context.getSource().m_81352_(Component.m_237113_("Maestria desconocida: " + level + ". Usa /craftroll niveles.").m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The canonical id of the matched constant is persisted, not the text the sender typed.
        CraftRollPlayerData.setMastery(target, mastery.get());
        // Passes true for this state change, whereas the read-only handlers below pass false.
        context.getSource().m_288197_(() -> Component.m_237113_("CraftRoll: ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(target.m_36316_().getName()).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" ahora tiene ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(mastery.get().id()).m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(" (dados " + mastery.get().rangeText() + ").").m_130940_(ChatFormatting.GRAY)), true);
        // The target is messaged separately, so a sender targeting themselves sees both messages.
        target.m_5661_(Component.m_237113_("CraftRoll: tu maestria ahora es ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(mastery.get().id()).m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(". Dados " + mastery.get().rangeText() + ".").m_130940_(ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * Shared by the "on" and "off" literals, which fix the enabled value in their lambdas.
     */
    private static int setEnabled(CommandContext<CommandSourceStack> context, boolean enabled) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "jugador");
        CraftRollPlayerData.setEnabled(target, enabled);
        context.getSource().m_288197_(() -> Component.m_237113_("CraftRoll: ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(target.m_36316_().getName()).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(enabled ? " activado." : " desactivado.").m_130940_(enabled ? ChatFormatting.GREEN : ChatFormatting.RED)), true);
        target.m_5661_(Component.m_237113_("CraftRoll ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(enabled ? "activado" : "desactivado").m_130940_(enabled ? ChatFormatting.GREEN : ChatFormatting.RED))
                .m_7220_(Component.m_237113_(" para ti.").m_130940_(ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * Read-only. The stored mastery is shown even when the global mastery system is off, and in
     * that case the text states a fixed 1-20 range. That range matches HERRERO_CAOTICO, which
     * getRollMastery returns while the system is off.
     */
    private static int showStatus(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "jugador");
        CraftRollMastery mastery = CraftRollPlayerData.getMastery(target);
        CraftRollMastery rollMastery = CraftRollPlayerData.getRollMastery(target);
        boolean enabled = CraftRollPlayerData.isEnabled(target);
        boolean masterySystemEnabled = CraftRollPlayerData.isMasterySystemEnabled();
        context.getSource().m_288197_(() -> Component.m_237113_("CraftRoll de ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(target.m_36316_().getName()).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(enabled ? "ON" : "OFF").m_130940_(enabled ? ChatFormatting.GREEN : ChatFormatting.RED))
                .m_7220_(Component.m_237113_(", maestria guardada ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(mastery.id()).m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(masterySystemEnabled
                        ? ", dados por maestria " + rollMastery.rangeText() + "."
                        : ", sistema de maestria OFF, dados 1-20.").m_130940_(ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * Each diagnostic string becomes its own gray message. An empty list prints nothing but still
     * returns 1.
     */
    private static int debugArtifacts(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "jugador");
        List<String> lines = ArtifactsReforgeRuntimeCompat.debugArtifactStatus(target);
        for (String line : lines) {
            context.getSource().m_288197_(() -> Component.m_237113_(line).m_130940_(ChatFormatting.GRAY), false);
        }
        return 1;
    }

    /**
     * Uses the player behind the command source, with no target argument. The result count is
     * whatever CraftingRollHandler.reforgeHeldItem returns.
     */
    private static int reforgeHeldItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        return CraftingRollHandler.reforgeHeldItem(player);
    }

    /**
     * Lists masteries in enum declaration order, from DEFAULT to HERRERO_LEGENDARIO, with each
     * one's range and description.
     */
    private static int listMasteries(CommandContext<CommandSourceStack> context) {
        context.getSource().m_288197_(() -> Component.m_237113_("Maestrias CraftRoll:").m_130940_(ChatFormatting.GOLD), false);
        for (CraftRollMastery mastery : CraftRollMastery.values()) {
            context.getSource().m_288197_(() -> Component.m_237113_("- ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(mastery.id()).m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" | dados " + mastery.rangeText() + " | " + mastery.description()).m_130940_(ChatFormatting.GRAY)), false);
        }
        return 1;
    }
}
