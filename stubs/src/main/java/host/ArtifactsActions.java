// Part of the stand-in host: what Artifacts' effects act on - mobs near the player, melee hits, water, falls, effects, food and the Artifacts game rules.
package host;

import artifacts.registry.ModGameRules;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArtifactsActions {
    private ArtifactsActions() {
    }

    static void register(Console console, Game game) {
        console.verb("spawn", "spawn <mob> <distance>", args -> Out.line("spawned " + mobLine(console.player(),
                spawn(game, console.player(), args[1], Double.parseDouble(args[2])))));
        console.verb("mobs", "mobs", args -> game.level().entitiesForHost().stream().filter(Mob.class::isInstance)
                .forEach(mob -> Out.line(mobLine(console.player(), (Mob) mob))));
        console.verb("attack", "attack <mob>", args -> attack(game, console.player(), args[1]));
        console.verb("takeoff", "takeoff <curio slot>", args -> Out.line("took off " + Game.describe(takeOff(console.player(), Integer.parseInt(args[1])))));
        console.verb("water", "water <on|off>", args -> {
            console.player().setInWaterForHost(args[1].equals("on"));
            Out.line("water: " + console.player().m_36316_().getName() + (args[1].equals("on") ? " is under water" : " is out of the water"));
        });
        console.verb("fall", "fall <blocks>", args -> fall(console.player(), Float.parseFloat(args[1])));
        console.verb("effect", "effect <effect id> <ticks> [amplifier]", args -> {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(args[1]));
            if (effect == null) {
                throw new IllegalArgumentException("no effect " + args[1]);
            }
            boolean added = console.player().m_7292_(new MobEffectInstance(effect, Integer.parseInt(args[2]), Console.intArg(args, 3, 0)));
            Out.line("effect " + args[1] + (added ? " added" : " not added"));
        });
        console.verb("food", "food <level>", args -> {
            console.player().m_36324_().m_38705_(Integer.parseInt(args[1]));
            Out.line("food " + console.player().m_36324_().m_38702_());
        });
        console.verb("rules", "rules", args -> ModGameRules.describe().lines().forEach(Out::line));
    }

    /** A mob that far in front of the player; a hostile one takes the player as its target, as its target goal would. */
    public static Mob spawn(Game game, ServerPlayer player, String kind, double distance) {
        Mob mob = Mobs.spawnInFront(game.level(), kind, player, distance);
        if (mob instanceof Enemy) {
            // The target is set at once here, whereas in the game a hostile mob's target goal
            // picks the player on some later tick, and only if it can see the player.
            mob.m_6710_(player);
        }
        return mob;
    }

    /** A melee hit on the nearest mob of that kind: the player's attack damage through the mob's hurt, from the player. */
    public static Mob attack(Game game, ServerPlayer player, String kind) {
        Mob mob = game.level().entitiesForHost().stream().filter(entity -> entity instanceof Mob && entity.m_6095_().id().equals(kind))
                .map(Mob.class::cast).min(Comparator.comparingDouble(player::m_20280_))
                .orElseThrow(() -> new IllegalArgumentException("no " + kind + " here"));
        float damage = (float) player.m_21133_(Attributes.f_22281_);
        // Only the attack-damage attribute goes into the hit. Unlike the game's Player.attack, no
        // critical bonus, enchantment damage, sweep, knockback or attack-cooldown scaling is
        // applied, and no AttackEntityEvent is posted.
        boolean hurt = mob.m_6469_(player.m_269291_().m_269075_(player), damage);
        Out.line(String.format(Locale.ROOT, "attack: %s hits %s for %.2f%s; %s", player.m_36316_().getName(), kind, damage,
                hurt ? "" : " (not hurt)", mobLine(player, mob)));
        return mob;
    }

    /** Takes the stack in that curio slot off, back into the inventory. */
    public static ItemStack takeOff(ServerPlayer player, int slot) {
        IItemHandlerModifiable curios = AnvilActions.curios(player);
        ItemStack stack = curios.getStackInSlot(slot);
        curios.setStackInSlot(slot, ItemStack.f_41583_);
        ItemStack shown = stack.m_41777_();
        player.m_150109_().m_150079_(stack);
        return shown;
    }

    /** Lands after falling that many blocks: LivingFallEvent, then the fall damage. */
    public static float fall(ServerPlayer player, float blocks) {
        float health = player.m_21223_();
        player.f_19789_ = blocks;
        player.causeFallDamageForHost();
        float lost = health - player.m_21223_();
        Out.line(String.format(Locale.ROOT, "fall: %.1f blocks, health lost %.2f (health %.2f/%.2f)", blocks, lost, player.m_21223_(), player.m_21233_()));
        return lost;
    }

    static String mobLine(ServerPlayer player, Mob mob) {
        return String.format(Locale.ROOT, "%s %d at %.2f blocks: health %.2f/%.2f, target %s, motion %s", mob.m_6095_(), mob.m_19879_(),
                Math.sqrt(player.m_20280_(mob)), mob.m_21223_(), mob.m_21233_(), mob.m_5448_() == null ? "none" : mob.m_5448_().m_7755_().getString(), mob.m_20184_());
    }
}
