// Part of the stand-in host: wearing, mining, shooting, throwing, blocking and taking damage, and the client drawing the player.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.eventbus.api.EventPriority;

public final class CombatActions {
    private static final PlayerRenderer PLAYER_RENDERER = new PlayerRenderer();
    /** The last ShieldBlockEvent as the mods left it, watched after every listener. */
    private static ShieldBlockEvent lastBlock;

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ShieldBlockEvent.class, event -> lastBlock = event);
    }

    private CombatActions() {
    }

    static void register(Console console, Game game) {
        console.verb("equip", "equip <inventory slot>", args -> equip(console.player(), Integer.parseInt(args[1])));
        console.verb("offhand", "offhand <inventory slot>", args -> swap(console.player().m_150109_(), Integer.parseInt(args[1]), 40));
        console.verb("mine", "mine", args -> mine(console.player()));
        console.verb("shoot", "shoot [charge]", args -> shoot(game, console.player(), Console.intArg(args, 1, 20)));
        console.verb("throw", "throw", args -> throwTrident(game, console.player()));
        console.verb("block", "block <amount> [mob] [distance]", args -> block(game, console.player(), Float.parseFloat(args[1]),
                args.length > 2 ? args[2] : "zombie", args.length > 3 ? Double.parseDouble(args[3]) : 1.0D));
        console.verb("hurt", "hurt <fire|lava|fall|mob id> <amount>", args -> hurt(game, console.player(), args[1], Float.parseFloat(args[2])));
        console.verb("render", "render", args -> render(console.player()));
    }

    /** Puts an inventory stack of armor into its armor slot, swapping what was worn there. */
    public static void equip(ServerPlayer player, int slot) {
        if (!(player.m_150109_().m_8020_(slot).m_41720_() instanceof ArmorItem armor)) {
            throw new IllegalArgumentException("not armor: " + Game.describe(player.m_150109_().m_8020_(slot)));
        }
        swap(player.m_150109_(), slot, 36 + armor.m_40402_().m_20749_());
    }

    public static void swap(Inventory inventory, int from, int to) {
        ItemStack moved = inventory.m_8020_(from);
        inventory.m_6836_(from, inventory.m_8020_(to));
        inventory.m_6836_(to, moved);
        Out.line("slot " + to + ": " + Game.describe(moved) + "; slot " + from + ": " + Game.describe(inventory.m_8020_(from)));
    }

    /** The break speed of the held item on stone, as the player's digging asks it (PlayerEvent.BreakSpeed). */
    public static float mine(ServerPlayer player) {
        BlockState stone = Blocks.f_50069_.m_49966_();
        float speed = player.getDigSpeed(stone, player.m_20183_());
        Out.line(String.format(Locale.ROOT, "mine: %s on stone, tool speed %.2f, break speed %.4f", player.m_21205_().m_41786_().getString(),
                player.m_21205_().m_41720_().m_8102_(player.m_21205_(), stone), speed));
        return speed;
    }

    /**
     * Draws the held bow for the given ticks and lets go: LivingEntityUseItemEvent.Stop, ArrowLooseEvent (the charge), the
     * power as vanilla's bow reckons it, then the arrow joins the level; a crossbow loads in 25 ticks and shoots at 3.15.
     */
    public static void shoot(Game game, ServerPlayer player, int ticks) {
        InteractionHand hand = handHolding(player, item -> item instanceof BowItem || item instanceof CrossbowItem);
        ItemStack weapon = player.m_21120_(hand);
        int ammo = ammoSlot(player);
        if (ammo < 0 && !player.m_7500_()) {
            throw new IllegalStateException("no arrows");
        }
        player.startUsingItemForHost(hand);
        for (int i = 0; i < ticks; i++) {
            game.tick();
        }
        int charge = player.useTicksForHost();
        if (!player.releaseUsingItemForHost()) {
            return;
        }
        float speed;
        if (weapon.m_41720_() instanceof CrossbowItem) {
            // Here one release both loads and fires the crossbow, while in the game letting go
            // only loads it and the next use fires. Quick Charge, which shortens the 25 ticks in
            // the game, is not read.
            if (charge < 25) {
                Out.line("shoot: the crossbow is not loaded after " + charge + " ticks");
                return;
            }
            speed = 3.15F;
        } else {
            ArrowLooseEvent loose = new ArrowLooseEvent(player, weapon, game.level(), charge, true);
            if (MinecraftForge.EVENT_BUS.post(loose) || loose.getCharge() < 0) {
                return;
            }
            charge = loose.getCharge();
            float power = charge / 20.0F;
            power = Math.min(1.0F, (power * power + power * 2.0F) / 3.0F);
            if (power < 0.1F) {
                Out.line("shoot: charge " + charge + " is too weak to loose an arrow");
                return;
            }
            speed = power * 3.0F;
        }
        // A plain Arrow is always made. Unlike the game's bow, it is not made a critical arrow at
        // full power and takes no Power, Punch or Flame enchantment.
        Arrow arrow = new Arrow(game.level());
        weapon.hurtAndBreakForHost(1, player);
        launch(game, player, arrow, speed);
        if (!player.m_7500_()) {
            player.m_150109_().m_8020_(ammo).m_41774_(1);
        }
        Out.line(String.format(Locale.ROOT, "shoot: charge %d, arrow damage %.2f, speed %.2f", charge, arrow.m_36789_(), Math.sqrt(arrow.m_20184_().m_82556_())));
    }

    /** Holds the trident up 10 ticks, lets go (LivingEntityUseItemEvent.Stop) and throws it: a ThrownTrident joins at 2.5. */
    public static void throwTrident(Game game, ServerPlayer player) {
        InteractionHand hand = handHolding(player, item -> item instanceof TridentItem);
        ItemStack trident = player.m_21120_(hand);
        player.startUsingItemForHost(hand);
        for (int i = 0; i < 10; i++) {
            game.tick();
        }
        if (!player.releaseUsingItemForHost()) {
            return;
        }
        trident.hurtAndBreakForHost(1, player);
        // A Riptide trident is thrown here too, whereas the game throws none with Riptide and
        // instead propels a player who is in water or rain.
        ThrownTrident thrown = new ThrownTrident(game.level(), trident);
        launch(game, player, thrown, 2.5F);
        if (!player.m_7500_()) {
            player.m_21008_(hand, ItemStack.f_41583_);
        }
        Out.line(String.format(Locale.ROOT, "throw: trident base damage %.2f, speed %.2f", thrown.m_36789_(), Math.sqrt(thrown.m_20184_().m_82556_())));
    }

    private static void launch(Game game, ServerPlayer player, AbstractArrow projectile, float speed) {
        projectile.m_5602_(player);
        projectile.m_6034_(player.m_20185_(), player.m_20186_() + 1.52D, player.m_20189_());
        // The velocity is just the look vector times the speed. The game's shootFromRotation also
        // adds a random spread (inaccuracy 1.0 for bows, crossbows and tridents) and the shooter's
        // own motion.
        projectile.m_20256_(player.m_20154_().m_82490_(speed));
        game.level().m_7967_(projectile);
    }

    /**
     * Raises the shield in hand for 5 ticks (the time before it blocks), lets a mob standing that far in front strike it,
     * and lowers it; prints what the shield blocked, the damage taken, the shield's wear and the mob's push.
     */
    public static void block(Game game, ServerPlayer player, float amount, String mobId, double distance) {
        InteractionHand hand = handHolding(player, item -> item instanceof ShieldItem);
        ItemStack shield = player.m_21120_(hand);
        int wear = shield.m_41773_();
        player.startUsingItemForHost(hand);
        for (int i = 0; i < 5; i++) {
            game.tick();
        }
        Mob mob = Mobs.spawnInFront(game.level(), mobId, player, distance);
        float health = player.m_21223_();
        lastBlock = null;
        player.m_6469_(player.m_269291_().m_269333_(mob), amount);
        player.releaseUsingItemForHost();
        float blocked = lastBlock == null || lastBlock.isCanceled() ? 0.0F : lastBlock.getBlockedDamage();
        String worn = shield.m_41619_() ? "broke" : (shield.m_41773_() - wear) + " (" + shield.m_41773_() + "/" + shield.m_41776_() + ")";
        Out.line(String.format(Locale.ROOT, "block: %s at %.1f strikes %.2f; blocked %.2f, took %.2f, shield wear %s, %s pushed %s",
                mobId, distance, amount, blocked, health - player.m_21223_(), worn, mobId, mob.m_20184_()));
        discard(game, mob);
    }

    /** Damage from fire, lava, a fall or a mob's blow one block in front, through the player's hurt; prints the health lost. */
    public static float hurt(Game game, ServerPlayer player, String kind, float amount) {
        DamageSources sources = player.m_269291_();
        Mob mob = kind.equals("fire") || kind.equals("lava") || kind.equals("fall") ? null : Mobs.spawnInFront(game.level(), kind, player, 1.0D);
        DamageSource source = switch (kind) {
            case "fire" -> sources.m_269387_();
            case "lava" -> sources.m_269233_();
            case "fall" -> sources.m_268989_();
            default -> sources.m_269333_(mob);
        };
        float health = player.m_21223_();
        boolean hurt = player.m_6469_(source, amount);
        float lost = health - player.m_21223_();
        Out.line(String.format(Locale.ROOT, "hurt: %s %.2f, health lost %.2f (health %.2f/%.2f)%s", kind, amount, lost, player.m_21223_(),
                player.m_21233_(), hurt ? "" : ", not hurt" + (player.f_19802_ > 10 ? " (invulnerable " + (player.f_19802_ - 10) + " more ticks)" : ""))
                + (mob != null && mob.m_21223_() < mob.m_21233_() ? String.format(Locale.ROOT, "; %s health %.2f/%.2f", kind, mob.m_21223_(), mob.m_21233_()) : ""));
        if (mob != null) {
            discard(game, mob);
        }
        return lost;
    }

    /** The client draws the player: RenderPlayerEvent.Post after the player's model, with the client's light and buffers. */
    public static void render(ServerPlayer player) {
        Out.line("[client] render player " + player.m_36316_().getName() + (player.m_20145_() ? " (invisible)" : ""));
        // Only the Post event is sent. The game's player renderer first posts
        // RenderPlayerEvent.Pre, which can cancel the drawing, then draws the model, and neither
        // happens here.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, PLAYER_RENDERER, 0.0F, new PoseStack(), new MultiBufferSource() { }, 15728880));
    }

    private static InteractionHand handHolding(ServerPlayer player, Predicate<Item> kind) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (kind.test(player.m_21120_(hand).m_41720_())) {
                return hand;
            }
        }
        throw new IllegalStateException("nothing in hand to use that way");
    }

    /** Where a bow finds its arrows: the hands first, then the inventory. */
    private static int ammoSlot(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        for (int slot : new int[]{40, inventory.f_35977_}) {
            // Only plain arrows count, whereas the game's bow also takes spectral and tipped
            // arrows.
            if (inventory.m_8020_(slot).m_150930_(Items.f_42412_)) {
                return slot;
            }
        }
        for (int slot = 0; slot < 36; slot++) {
            if (inventory.m_8020_(slot).m_150930_(Items.f_42412_)) {
                return slot;
            }
        }
        return -1;
    }

    private static void discard(Game game, Mob mob) {
        mob.m_146870_();
        game.level().entitiesForHost().remove(mob);
    }
}
