package Calrarix.craftroll.common;

import Calrarix.craftroll.Config;
import Calrarix.craftroll.common.compat.CraftRollCuriosCompat;
import Calrarix.craftroll.common.loot.ArtifactLootRollingBridge;
import Calrarix.craftroll.network.NetworkHandler;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed as a class for mod id craftroll, so every handler here is static and all state sits
 * in the static maps below, shared by every player on the server.
 */
@Mod.EventBusSubscriber(modid = "craftroll")
public class CraftingRollHandler {

    /**
     * Roll values with special handling: applyRoll empties the stack on NATURAL_ONE, while
     * NATURAL_TWENTY selects CRITICAL_UPGRADE and is the only roll announceLegendaryForge reacts
     * to.
     */
    private static final int NATURAL_ONE = 1;
    private static final int NATURAL_TWENTY = 20;

    /**
     * TAG_ROLL is the marker hasCraftRollTag looks for. It is written only by applyReforgeName,
     * which skips NORMAL quality, so rolls of 10 to 15 and the fumble leave no marker behind and
     * such a stack still counts as unrolled.
     */
    private static final String TAG_ROLL = "CraftRollRoll";
    /**
     * Holds ReforgeQuality.qualityScore, from -8 for roll 2 up to 5 for roll 20 once written; a
     * positive value enables the held-bow effect and the extra shield hand armor.
     */
    private static final String TAG_QUALITY = "CraftRollQuality";
    /**
     * Keeps the typed prefix string so reforgeNameForFeedback reports the same word that was put
     * into the item name.
     */
    private static final String TAG_REFORGE = "CraftRollReforge";
    private static final String TAG_TIER = "CraftRollTier";

    /**
     * Stat tags written by applyStatReforge on each non-normal roll. onBreakSpeed, onArrowLoose,
     * RangedShotData and onShieldBlock read the mining multiplier and the ranged, projectile, draw
     * and shield percents back, and clearCraftRollState removes all of them before a new roll.
     */
    private static final String TAG_MINING_MULT = "CraftRollMiningSpeedMult";
    private static final String TAG_DURABILITY_PERCENT = "CraftRollDurabilityPercent";
    private static final String TAG_MELEE_DAMAGE = "CraftRollMeleeDamage";
    private static final String TAG_RANGED_DAMAGE_PERCENT = "CraftRollRangedDamagePercent";
    private static final String TAG_PROJECTILE_SPEED_PERCENT = "CraftRollProjectileSpeedPercent";
    private static final String TAG_DRAW_SPEED_PERCENT = "CraftRollDrawSpeedPercent";
    private static final String TAG_SHIELD_BLOCK_PERCENT = "CraftRollShieldBlockPercent";
    /**
     * Set to 3 only when the main-hand branch of applyStatReforge rebuilds attributes.
     */
    private static final String TAG_ATTR_VERSION = "CraftRollAttributeVersion";
    /**
     * The name before any prefix, as component JSON, plus whether it was a custom name;
     * applyReforgeName saves both so prepareManualReforgeBase can restore the original name on a
     * later reforge.
     */
    private static final String TAG_BASE_NAME_JSON = "CraftRollBaseName";
    private static final String TAG_BASE_HAD_CUSTOM_NAME = "CraftRollBaseHadCustomName";
    /**
     * Boolean read by isHephaestusRepairOutput; stacks carrying it are kept out of both the anvil
     * roll and the anvil preview.
     */
    private static final String TAG_HEPHAESTUS_REPAIR = "CraftRollHephaestusRepair";
    /**
     * Written true for roll 2 and false otherwise; the curse check itself reads TAG_ROLL == 2, not
     * this flag.
     */
    private static final String TAG_LOW_ROLL_CURSE = "CraftRollLowRollCurse";

    /**
     * Share of the maximum damage value that repairWithHephaestusHammer removes.
     */
    private static final int HEPHAESTUS_REPAIR_PERCENT = 35;
    /**
     * With a 60-tick duration and a refresh once 40 or fewer remain, the effect is reapplied about
     * every 20 ticks while the weapon is held, and it runs out on its own after it is put away.
     */
    private static final int IMPROVED_BOW_SPEED_DURATION_TICKS = 60;
    private static final int IMPROVED_BOW_SPEED_REFRESH_BELOW_TICKS = 40;
    /**
     * Same scheme for the curse effects: 80 ticks are applied, and the effect is refreshed once 45
     * or fewer remain.
     */
    private static final int LOW_ROLL_CURSE_DURATION_TICKS = 80;
    private static final int LOW_ROLL_CURSE_REFRESH_BELOW_TICKS = 45;
    /**
     * Squared to 196 before the distance test in announceLegendaryForge.
     */
    private static final double LEGENDARY_ANNOUNCE_RADIUS = 14.0D;
    /**
     * Fire damage taken while the hammer is worn is multiplied by this factor: 10 damage becomes
     * 6.3.
     */
    private static final float HEPHAESTUS_FIRE_DAMAGE_MULTIPLIER = 0.63F;

    /**
     * Fixed UUID so syncEmblemShieldHandArmor can find its own modifier, change its amount or
     * remove it, instead of stacking a new modifier each tick.
     */
    private static final UUID EMBLEM_HAND_ARMOR_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9040");
    private static final String EMBLEM_HAND_ARMOR_NAME = "CraftRoll Emblem Shield Hand Armor";
    private static final double EMBLEM_HAND_ARMOR_AMOUNT = 1.0D;

    /**
     * Attack speed floor: with a base of 4.0 and a minimum of 0.20, the summed main-hand ADDITION
     * modifiers may not go below 0.20 - 4.0 = -3.8.
     */
    private static final double VANILLA_PLAYER_BASE_ATTACK_SPEED = 4.0D;
    private static final double MINIMUM_VISIBLE_ATTACK_SPEED = 0.20D;
    private static final double MINIMUM_ATTACK_SPEED_MODIFIER_TOTAL = MINIMUM_VISIBLE_ATTACK_SPEED - VANILLA_PLAYER_BASE_ATTACK_SPEED;

    /**
     * Used when an item's default main-hand attributes lack the matching entry; the floor UUID
     * marks the modifier that lifts a too-low attack speed back to 0.20.
     */
    private static final UUID MAINHAND_DAMAGE_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9001");
    private static final UUID MAINHAND_SPEED_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9002");
    private static final UUID MAINHAND_SPEED_FLOOR_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9003");

    /**
     * Indexed by armorSlotIndex (FEET 0, LEGS 1, CHEST 2, HEAD 3) so each armor slot gets its own
     * UUID when rebuildAttributeModifiers adds armor the defaults lack; the toughness and
     * knockback arrays below follow the same order.
     */
    private static final UUID[] ARMOR_UUIDS = new UUID[] {
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9010"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9011"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9012"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9013")
    };

    private static final UUID[] TOUGHNESS_UUIDS = new UUID[] {
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9020"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9021"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9022"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9023")
    };

    private static final UUID[] KNOCKBACK_UUIDS = new UUID[] {
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9030"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9031"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9032"),
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9033")
    };

    /**
     * Per-player list of slot stacks, taken at tick START and again after each
     * finishInventorySync; the crafting, anvil and iron-result code compares it with the live
     * inventory to find the slot where an unrolled result arrived.
     */
    private static final Map<UUID, List<ItemStack>> LAST_INVENTORY_SNAPSHOT = new HashMap<>();
    /**
     * Ranged percents captured when a bow is released or a trident use stops, for
     * onProjectileJoinLevel to apply. The player tick drops entries older than 100 ticks, and a
     * projectile only uses entries at most 5 ticks old.
     */
    private static final Map<UUID, RangedShotData> PENDING_RANGED_SHOTS = new HashMap<>();
    /**
     * Rollable anvil output seen in the result slot while the anvil is open, kept at most 20
     * ticks. The tick rolls a taken result from it, and onAnvilRepair removes the entry when it
     * has already rolled.
     */
    private static final Map<UUID, PendingAnvilPreview> LAST_ANVIL_PREVIEWS = new HashMap<>();
    /**
     * Output of an anvil repair made with a Curios-equipped hammer, recorded by onAnvilUpdate; for
     * 40 ticks, taking a matching result wears the equipped hammer.
     */
    private static final Map<UUID, PendingAnvilPreview> LAST_CURIO_HEPHAESTUS_REPAIRS = new HashMap<>();
    /**
     * Worn hammer waiting to be handed back on the next END tick after a right-slot repair.
     */
    private static final Map<UUID, ItemStack> PENDING_HEPHAESTUS_HAMMER_RETURNS = new HashMap<>();
    /**
     * Crafting result for the five watched items, recorded while it is visible and rolled after it
     * leaves the result slot, unless onItemCrafted already rolled it and cleared the entry.
     */
    private static final Map<UUID, PendingIronEquipmentResult> LAST_IRON_EQUIPMENT_RESULT = new HashMap<>();

    /**
     * At START the snapshot is taken and ranged data older than 100 ticks is dropped. At END the
     * pending work runs in this order, and steps that move stacks call finishInventorySync, so
     * later steps compare against the updated snapshot.
     */
    @SubscribeEvent
    public static void rememberInventoryBeforeActions(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().m_5776_()) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (event.phase == TickEvent.Phase.START) {
            LAST_INVENTORY_SNAPSHOT.put(player.m_20148_(), copyInventory(player));

            RangedShotData data = PENDING_RANGED_SHOTS.get(player.m_20148_());
            // Example: data stored at game time 1000 is removed from game time 1101 onward.
            if (data != null && player.m_9236_().m_46467_() - data.gameTime() > 100L) {
                PENDING_RANGED_SHOTS.remove(player.m_20148_());
            }
            return;
        }

        detectAnvilResultFromMenu(player);
        finishPendingHephaestusHammerReturn(player);
        fixIronEquipmentCraftAfterTake(player);
        // The shield armor modifier is recomputed every END tick and removed as soon as no hand
        // gives a bonus, while the two effect syncs only add or refresh effects and leave existing
        // ones to run out.
        CraftRollCuriosCompat.syncHephaestusArmor(player);
        syncEmblemShieldHandArmor(player);
        syncImprovedBowSpeedEffect(player);
        syncLowRollCurseEffect(player);
    }

    /**
     * Clears every per-player map for the leaving player and removes both armor bonuses, so no
     * pending roll, hammer or preview carries over to a later session.
     */
    @SubscribeEvent
    public static void forgetInventoryOnLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_INVENTORY_SNAPSHOT.remove(event.getEntity().m_20148_());
        PENDING_RANGED_SHOTS.remove(event.getEntity().m_20148_());
        LAST_ANVIL_PREVIEWS.remove(event.getEntity().m_20148_());
        PENDING_HEPHAESTUS_HAMMER_RETURNS.remove(event.getEntity().m_20148_());
        LAST_IRON_EQUIPMENT_RESULT.remove(event.getEntity().m_20148_());
        LAST_CURIO_HEPHAESTUS_REPAIRS.remove(event.getEntity().m_20148_());
        if (event.getEntity() instanceof ServerPlayer player) {
            CraftRollCuriosCompat.removeHephaestusArmor(player);
            removeEmblemShieldHandArmor(player);
        }
    }

    /**
     * Only handles the case where both the old and the new entity are ServerPlayer; the stored
     * player data is carried over through CraftRollPlayerData.copyFrom.
     */
    @SubscribeEvent
    public static void copyCraftRollDataOnClone(PlayerEvent.Clone event) {
        if (!(event.getOriginal() instanceof ServerPlayer oldPlayer)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer newPlayer)) {
            return;
        }

        CraftRollPlayerData.copyFrom(oldPlayer, newPlayer);
    }

    /**
     * El rol 2/20 es la maldicion de Hefesto: Debilidad y Fatiga minera de
     * duracion corta que se renuevan mientras el jugador porte el item maldito.
     */
    private static void syncLowRollCurseEffect(ServerPlayer player) {
        // Nothing is removed when the cursed item is gone; the last applied instances simply run
        // out.
        if (!hasLowRollCurseItemEquipped(player)) {
            return;
        }

        refreshCurseEffect(player, MobEffects.f_19613_);
        refreshCurseEffect(player, MobEffects.f_19599_);
    }

    /**
     * Leaves an existing instance alone when its m_19564_ value is above 0 or its m_19557_ value
     * is still above 45. Otherwise it applies a fresh 80-tick instance with amplifier 0 and the
     * flags true, false, true.
     */
    private static void refreshCurseEffect(ServerPlayer player, MobEffect effect) {
        MobEffectInstance current = player.m_21124_(effect);
        if (current != null && current.m_19564_() > 0) {
            return;
        }
        if (current != null && current.m_19557_() > LOW_ROLL_CURSE_REFRESH_BELOW_TICKS) {
            return;
        }

        player.m_7292_(new MobEffectInstance(effect, LOW_ROLL_CURSE_DURATION_TICKS, 0, true, false, true));
    }

    /**
     * Checks the two hand stacks first, then each stack returned by m_6168_.
     */
    private static boolean hasLowRollCurseItemEquipped(Player player) {
        if (hasLowRollCurse(player.m_21205_()) || hasLowRollCurse(player.m_21206_())) {
            return true;
        }

        for (ItemStack armorStack : player.m_6168_()) {
            if (hasLowRollCurse(armorStack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Roll 2 (BROKEN) is the curse roll. A manual or anvil reforge clears TAG_ROLL before rolling,
     * so any new result other than another 2 lifts the curse.
     */
    private static boolean hasLowRollCurse(ItemStack stack) {
        return !stack.m_41619_() && getIntTag(stack, TAG_ROLL) == 2;
    }

    /**
     * Los arcos y ballestas con calidad positiva dan Velocidad I mientras se
     * sostienen; la duracion corta se renueva en cada tick del servidor.
     */
    private static void syncImprovedBowSpeedEffect(ServerPlayer player) {
        // Acts only while a bow or crossbow with positive quality, from rolls 16 to 20, is in
        // either hand; nothing removes the effect early.
        if (!hasImprovedRangedWeaponInHand(player)) {
            return;
        }

        MobEffectInstance current = player.m_21124_(MobEffects.f_19596_);
        // An instance with m_19564_ above 0, or with more than 40 left by m_19557_, is not
        // replaced, so an effect from another source is not overwritten.
        if (current != null) {
            if (current.m_19564_() > 0) {
                return;
            }
            if (current.m_19557_() > IMPROVED_BOW_SPEED_REFRESH_BELOW_TICKS) {
                return;
            }
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, IMPROVED_BOW_SPEED_DURATION_TICKS, 0, true, false, true));
    }

    private static boolean hasImprovedRangedWeaponInHand(Player player) {
        return isImprovedRangedWeapon(player.m_21205_()) || isImprovedRangedWeapon(player.m_21206_());
    }

    private static boolean isImprovedRangedWeapon(ItemStack stack) {
        return isRangedWeapon(stack)
                && hasCraftRollTag(stack)
                && getIntTag(stack, TAG_QUALITY) > 0;
    }

    /**
     * Takes the larger bonus of the two hands, not their sum. The modifier is replaced only when
     * its amount differs by more than 0.001, and it is removed once neither hand gives a bonus.
     */
    private static void syncEmblemShieldHandArmor(ServerPlayer player) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor == null) {
            return;
        }

        double armorBonus = Math.max(heldShieldArmorBonus(player.m_21205_()), heldShieldArmorBonus(player.m_21206_()));
        AttributeModifier existing = armor.m_22111_(EMBLEM_HAND_ARMOR_UUID);
        if (armorBonus > 0.0D) {
            if (existing == null || Math.abs(existing.m_22218_() - armorBonus) > 0.001D) {
                if (existing != null) {
                    armor.m_22120_(EMBLEM_HAND_ARMOR_UUID);
                }
                armor.m_22118_(new AttributeModifier(EMBLEM_HAND_ARMOR_UUID, EMBLEM_HAND_ARMOR_NAME, armorBonus, AttributeModifier.Operation.ADDITION));
            }
        } else if (existing != null) {
            armor.m_22120_(EMBLEM_HAND_ARMOR_UUID);
        }
    }

    /**
     * An Emblema shield gives 1.0 on its own. A tagged shield with positive quality adds max(1,
     * ceil(score / 2)), so score 1 adds 1, score 3 adds 2 and score 5 adds 3, and an Emblema
     * shield rolled 20 is worth 4.0. Negative quality adds nothing.
     */
    private static double heldShieldArmorBonus(ItemStack stack) {
        if (stack.m_41619_() || !isShield(stack)) {
            return 0.0D;
        }

        double bonus = CraftRollItems.isEmblemaCraftRollShield(stack) ? EMBLEM_HAND_ARMOR_AMOUNT : 0.0D;
        if (!hasCraftRollTag(stack)) {
            return bonus;
        }

        int qualityScore = getIntTag(stack, TAG_QUALITY);
        if (qualityScore > 0) {
            bonus += Math.max(1.0D, Math.ceil(qualityScore / 2.0D));
        }
        return bonus;
    }

    private static void removeEmblemShieldHandArmor(ServerPlayer player) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null && armor.m_22111_(EMBLEM_HAND_ARMOR_UUID) != null) {
            armor.m_22120_(EMBLEM_HAND_ARMOR_UUID);
        }
    }

    /**
     * Multiplies the already computed new speed by the stored float, with a floor of 0.05; a
     * missing tag or a value of 0 or below leaves the event alone. Example: score -5 gives -40%
     * mining and a 0.6 multiplier, so 8.0 becomes 4.8.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack held = event.getEntity().m_21205_();
        if (held.m_41619_() || !held.m_41782_() || held.m_41783_() == null || !held.m_41783_().m_128441_(TAG_MINING_MULT)) {
            return;
        }

        float multiplier = held.m_41783_().m_128457_(TAG_MINING_MULT);
        if (multiplier <= 0.0F) {
            return;
        }

        event.setNewSpeed(Math.max(0.05F, event.getNewSpeed() * multiplier));
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        ItemStack bow = event.getBow();
        if (!isRangedWeapon(bow) || !hasCraftRollTag(bow)) {
            return;
        }

        // Charge is scaled by 1 + percent/100, floored at 0.25, then rounded and kept at 1 or
        // more. Example: score 5 gives +25%, so charge 20 becomes 25; score -8 gives -40%, so 20
        // becomes 12.
        int drawSpeedPercent = getIntTag(bow, TAG_DRAW_SPEED_PERCENT);
        if (drawSpeedPercent != 0) {
            double drawMultiplier = Math.max(0.25D, 1.0D + (drawSpeedPercent / 100.0D));
            event.setCharge(Math.max(1, (int) Math.round(event.getCharge() * drawMultiplier)));
        }

        // The percents are stored under the shooter's UUID so the arrow spawned afterwards can
        // find them; a bow whose damage and speed percents are both 0 stores nothing.
        RangedShotData data = RangedShotData.from(bow, event.getLevel().m_46467_());
        if (data.hasEffect()) {
            PENDING_RANGED_SHOTS.put(event.getEntity().m_20148_(), data);
        }
    }

    /**
     * Trident throws get the same pending data as bows, recorded when item use stops.
     */
    @SubscribeEvent
    public static void onTridentUseStop(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        ItemStack used = event.getItem();
        if (!(used.m_41720_() instanceof TridentItem) || !hasCraftRollTag(used)) {
            return;
        }

        RangedShotData data = RangedShotData.from(used, event.getEntity().m_9236_().m_46467_());
        if (data.hasEffect()) {
            PENDING_RANGED_SHOTS.put(player.m_20148_(), data);
        }
    }

    @SubscribeEvent
    public static void onProjectileJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }

        Entity owner = arrow.m_19749_();
        if (!(owner instanceof Player player)) {
            return;
        }

        // Data older than 5 ticks is discarded and the weapons in hand are read instead: first a
        // tagged bow or crossbow in either hand, then, for a ThrownTrident only, a tagged trident.
        // A used entry is not removed, so several arrows within the window share it.
        long now = event.getLevel().m_46467_();
        RangedShotData data = PENDING_RANGED_SHOTS.get(player.m_20148_());
        if (data != null && now - data.gameTime() > 5L) {
            data = null;
            PENDING_RANGED_SHOTS.remove(player.m_20148_());
        }

        if (data == null) {
            data = findRangedDataInHands(player, now);
        }

        if (data == null && arrow instanceof ThrownTrident) {
            data = findTridentDataInHands(player, now);
        }

        if (data == null || !data.hasEffect()) {
            return;
        }

        // Example: rangedDamagePercent 40 (score 5) gives a factor of 1.4, so a value of 2.0 read
        // from m_36789_ is written back as 2.8. The factor never drops below 0.25 and the result
        // never below 0.1.
        if (data.damagePercent() != 0) {
            double damageMultiplier = Math.max(0.25D, 1.0D + (data.damagePercent() / 100.0D));
            arrow.m_36781_(Math.max(0.1D, arrow.m_36789_() * damageMultiplier));
        }

        // The m_20184_ vector is scaled by a factor with the same floor; score -8 gives -32% and a
        // factor of 0.68.
        if (data.velocityPercent() != 0) {
            double velocityMultiplier = Math.max(0.25D, 1.0D + (data.velocityPercent() / 100.0D));
            arrow.m_20256_(arrow.m_20184_().m_82490_(velocityMultiplier));
        }
    }

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // The Emblema push is checked before the CraftRoll tag test, so an unrolled Emblema shield
        // still pushes.
        ItemStack shield = event.getEntity().m_21211_();
        if (CraftRollItems.isEmblemaCraftRollShield(shield)) {
            pushMeleeAttackerFromEmblemShield(event);
        }
        if (!isShield(shield) || !hasCraftRollTag(shield)) {
            return;
        }

        int shieldBlockPercent = getIntTag(shield, TAG_SHIELD_BLOCK_PERCENT);
        // Only negative percents change the blocked amount: -64 (score -8) keeps 0.36 of it, so
        // the 0.25 floor is above anything fromQuality produces.
        if (shieldBlockPercent < 0) {
            float blockMultiplier = Math.max(0.25F, 1.0F + (shieldBlockPercent / 100.0F));
            event.setBlockedDamage(Math.max(0.0F, event.getOriginalBlockedDamage() * blockMultiplier));
        }

        // Escudos con +24% o mas de estabilidad no pierden durabilidad al bloquear.
        if (shieldBlockPercent >= 24) {
            // With 8 points per score, 24 is reached from score 3, that is rolls 18 to 20.
            event.setShieldTakesDamage(false);
        }
    }

    /**
     * Al bloquear con el escudo Emblema, empuja al atacante cuerpo a cuerpo
     * cercano (golpe directo, a 4 bloques o menos).
     */
    private static void pushMeleeAttackerFromEmblemShield(ShieldBlockEvent event) {
        // Skips a missing attacker, damage the blocker caused itself, and hits whose direct entity
        // differs from the attacker, so only direct hits are pushed back.
        Entity attacker = event.getDamageSource().m_7639_();
        Entity direct = event.getDamageSource().m_7640_();
        if (attacker == null || attacker == event.getEntity() || (direct != null && direct != attacker)) {
            return;
        }
        // The 16.0 bound is compared directly against m_20280_.
        if (attacker.m_20280_(event.getEntity()) > 16.0D) {
            return;
        }

        // The direction runs from the blocker to the attacker; when the two positions nearly
        // coincide, m_20154_ of the blocker is used so m_82541_ gets a usable vector.
        Vec3 direction = attacker.m_20182_().m_82546_(event.getEntity().m_20182_());
        if (direction.m_82556_() < 0.0001D) {
            direction = event.getEntity().m_20154_();
        }
        // Only the x and z parts of the scaled vector are used; the vertical argument is fixed at
        // 0.34 whatever the direction.
        Vec3 push = direction.m_82541_().m_82490_(1.45D);
        attacker.m_5997_(push.f_82479_, 0.34D, push.f_82481_);
        attacker.f_19864_ = true;
        event.getEntity().m_9236_().m_5594_(null, event.getEntity().m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8F, 0.85F);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }

        // Applies to server players only. Fire-tagged damage is cut to 63% when the player may use
        // the hammer and has it equipped; then any hit whose source or direct entity is an Enemy
        // wears the equipped hammer, whether or not the fire reduction applied.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (isFireOrLavaDamage(event)
                    && CraftRollPlayerData.canUseHephaestusHammer(player)
                    && CraftRollCuriosCompat.hasHephaestusHammerEquipped(player)) {
                event.setAmount(Math.max(0.0F, event.getAmount() * HEPHAESTUS_FIRE_DAMAGE_MULTIPLIER));
            }

            // El dano causado por enemigos desgasta el martillo equipado.
            Entity attacker = event.getSource().m_7639_();
            Entity direct = event.getSource().m_7640_();
            boolean enemyDamage = attacker instanceof Enemy || direct instanceof Enemy;
            if (!enemyDamage) {
                return;
            }

            CraftRollCuriosCompat.damageEquippedHephaestusHammer(player);
        }
    }

    private static boolean isFireOrLavaDamage(LivingHurtEvent event) {
        return event.getSource().m_269533_(DamageTypeTags.f_268745_);
    }

    @SubscribeEvent
    public static void onHostileMobDrops(LivingDropsEvent event) {
        // Mob drop rolls need both global and mob-drop switches on and an Enemy as the dying
        // entity.
        if (!Config.enableRolls || !Config.enableMobDropRolls || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getEntity() instanceof Enemy)) {
            return;
        }

        // Rolls each drop in place. The predicate removes a drop whose roll came back empty (roll
        // 1). Otherwise the rolled stack is set on the drop entity, and a drop that was not gear
        // comes back as the same object and is left untouched.
        event.getDrops().removeIf(drop -> {
            if (drop == null) {
                return false;
            }

            ItemStack original = drop.m_32055_();
            ItemStack rolled = rollMobDropItem(original, event.getEntity().m_217043_());

            if (rolled.m_41619_()) {
                return true;
            }

            if (rolled != original) {
                drop.m_32045_(rolled);
            }

            return false;
        });
    }

    /**
     * Returns the input when rolls are off or the stack is not gear; otherwise rolls the stack
     * obtained from m_41777_ and returns it, so callers must use the return value. The roll is 1
     * plus m_188503_(10) from the given random, without the player's mastery, and a roll of 1
     * returns an empty stack.
     */
    public static ItemStack rollLootItem(ItemStack lootStack, RandomSource random) {
        if (!Config.enableRolls || !Config.enableLootRolls || lootStack.m_41619_()) {
            return lootStack;
        }

        if (!isRollableGearItem(lootStack)) {
            return lootStack;
        }

        ItemStack vanillaLoot = lootStack.m_41777_();
        int originalCount = Math.max(1, vanillaLoot.m_41613_());

        int roll = 1 + random.m_188503_(10);
        Component baseName = vanillaLoot.m_41786_().m_6881_();
        boolean baseHadCustomName = vanillaLoot.m_41788_();
        ReforgeQuality quality = ReforgeQuality.fromRoll(roll);

        ItemStack rolledLoot = vanillaLoot.m_41777_();
        rolledLoot.m_41764_(originalCount);
        applyRoll(rolledLoot, originalCount, roll, baseName, baseHadCustomName, quality);
        return rolledLoot;
    }

    /**
     * Same steps as rollLootItem, gated by enableMobDropRolls; onHostileMobDrops relies on a
     * rolled result being a different object from the input.
     */
    public static ItemStack rollMobDropItem(ItemStack dropStack, RandomSource random) {
        if (!Config.enableRolls || !Config.enableMobDropRolls || dropStack.m_41619_()) {
            return dropStack;
        }

        if (!isRollableGearItem(dropStack)) {
            return dropStack;
        }

        ItemStack vanillaDrop = dropStack.m_41777_();
        int originalCount = Math.max(1, vanillaDrop.m_41613_());

        int roll = 1 + random.m_188503_(10);
        Component baseName = vanillaDrop.m_41786_().m_6881_();
        boolean baseHadCustomName = vanillaDrop.m_41788_();
        ReforgeQuality quality = ReforgeQuality.fromRoll(roll);

        ItemStack rolledDrop = vanillaDrop.m_41777_();
        rolledDrop.m_41764_(originalCount);
        applyRoll(rolledDrop, originalCount, roll, baseName, baseHadCustomName, quality);
        return rolledDrop;
    }

    /**
     * Rolls freshly crafted gear for a server player with rolls enabled. The roll goes onto a
     * separate stack, is copied onto the event stack by copyStackState, and
     * syncCraftedResultToPlayer also replaces the matching unrolled amount on the cursor or in the
     * slot that grew since the snapshot.
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!Config.enableRolls || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!CraftRollPlayerData.isEnabled(player)) {
            return;
        }

        ItemStack crafted = event.getCrafting();
        // A stack that already has TAG_ROLL is never rolled again here.
        if (crafted.m_41619_() || hasCraftRollTag(crafted)) {
            return;
        }

        if (!isRollableGearItem(crafted)) {
            return;
        }
        // This take is rolled here, so the iron tick fallback must not roll it again.
        LAST_IRON_EQUIPMENT_RESULT.remove(player.m_20148_());

        ItemStack craftedBeforeRoll = crafted.m_41777_();
        int originalCount = Math.max(1, craftedBeforeRoll.m_41613_());

        CraftRollMastery mastery = CraftRollPlayerData.getRollMastery(player);
        // Crafting, anvil, manual and iron-fallback rolls use the player's mastery roll, unlike
        // loot and drop rolls.
        int roll = mastery.roll(player.m_217043_());
        Component baseName = craftedBeforeRoll.m_41786_().m_6881_();
        boolean baseHadCustomName = craftedBeforeRoll.m_41788_();
        ReforgeQuality quality = ReforgeQuality.fromRoll(roll);

        ItemStack rolledResult = craftedBeforeRoll.m_41777_();
        rolledResult.m_41764_(originalCount);
        RollOutcome outcome = applyRoll(rolledResult, originalCount, roll, baseName, baseHadCustomName, quality);
        // On a fumble copyStackState sets the event stack's count to 0.
        copyStackState(rolledResult, crafted);

        syncCraftedResultToPlayer(player, craftedBeforeRoll, rolledResult, originalCount);

        String reforgeName = reforgeNameForFeedback(rolledResult, quality);

        if (Config.showRollMessages) {
            player.m_5661_(outcome.message(roll, quality, reforgeName), true);
        }

        // A destroyed item has no name left, so the name captured before rolling is shown and sent
        // instead.
        String shownItemName = rolledResult.m_41619_() ? baseName.getString() : rolledResult.m_41786_().getString();
        player.m_9236_().m_5594_(null, player.m_20183_(), outcome.sound, SoundSource.PLAYERS, 0.8F, outcome.pitch);
        // Sends the roll, outcome id, shown name, prefix and overlay colour to the client;
        // announceLegendaryForge acts only for a 20.
        NetworkHandler.sendDiceRoll(player, roll, outcome.id, shownItemName, reforgeName, quality.overlayColor());
        announceLegendaryForge(player, roll, shownItemName);
    }

    /**
     * Reparacion con martillo en el yunque: 35% de la durabilidad por 1 nivel de XP,
     * con el martillo en la ranura derecha o equipado en Curios.
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // Builds the repair preview for either hammer variant: the left item at count 1 with 35%
        // of its maximum damage repaired.
        boolean slotHammerRepair = isHephaestusAnvilRepair(left, right, event.getPlayer());
        boolean curioHammerRepair = isHephaestusCurioAnvilRepair(left, right, event.getPlayer());
        if (!slotHammerRepair && !curioHammerRepair) {
            return;
        }

        ItemStack output = left.m_41777_();
        output.m_41764_(1);
        repairWithHephaestusHammer(output);

        String name = event.getName();
        // A typed name is applied only when it is not blank and differs from the left item's
        // current name.
        if (name != null && !name.isBlank() && !name.equals(left.m_41786_().getString())) {
            output.m_41714_(Component.m_237113_(name));
        }

        event.setOutput(output);
        // The XP cost is fixed at 1; one right-slot item is consumed for the slot variant and none
        // for the Curios variant, whose hammer stays equipped.
        event.setCost(1);
        event.setMaterialCost(slotHammerRepair ? 1 : 0);

        // Only the server records the Curios repair with its game time, so onAnvilRepair and the
        // tick can recognise the taken result within 40 ticks.
        if (curioHammerRepair && event.getPlayer() instanceof ServerPlayer serverPlayer && !serverPlayer.m_9236_().m_5776_()) {
            LAST_CURIO_HEPHAESTUS_REPAIRS.put(serverPlayer.m_20148_(), new PendingAnvilPreview(output.m_41777_(), serverPlayer.m_9236_().m_46467_()));
        }
    }

    /**
     * Roll del yunque: solo se aplica cuando el resultado es equipo valido y no
     * es una reparacion con martillo.
     */
    @SubscribeEvent
    public static void onAnvilRepair(AnvilRepairEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Martillo en la ranura derecha: se devuelve desgastado en el siguiente tick.
        // Martillo en Curios: si el resultado coincide con la preview, se desgasta el equipado.
        if (CraftRollItems.isRepairHammer(event.getRight())) {
            // The hammer is returned only if the player may use that hammer kind; the preview is
            // dropped either way, so a repaired item is never rolled.
            if (canUseRepairHammer(player, event.getRight())) {
                queueHephaestusHammerReturn(player, event.getRight());
            }
            LAST_ANVIL_PREVIEWS.remove(player.m_20148_());
            return;
        }
        PendingAnvilPreview curioRepair = LAST_CURIO_HEPHAESTUS_REPAIRS.get(player.m_20148_());
        // A Curios repair counts only if taken within 40 ticks and the output matches the recorded
        // one by item, damage, count range and shown name.
        if (curioRepair != null && player.m_9236_().m_46467_() - curioRepair.gameTime() <= 40L
                && sameAnvilVisibleResult(event.getOutput(), curioRepair.output())) {
            CraftRollCuriosCompat.damageEquippedRepairHammer(player);
            LAST_CURIO_HEPHAESTUS_REPAIRS.remove(player.m_20148_());
            LAST_ANVIL_PREVIEWS.remove(player.m_20148_());
            return;
        }

        if (!Config.enableRolls) {
            return;
        }

        if (!CraftRollPlayerData.isEnabled(player)) {
            return;
        }

        ItemStack anvilOutput = event.getOutput();
        if (anvilOutput.m_41619_()) {
            return;
        }

        // Hammer-repair outputs are excluded so a repair never starts a new roll.
        if (!isRollableGearItem(anvilOutput) || isHephaestusRepairOutput(anvilOutput)) {
            return;
        }

        // The roll starts from the output as vanilla built it; buildAnvilRoll first strips any
        // earlier prefix and CraftRoll tags, so working a rolled item at the anvil rolls it again
        // from a clean state.
        ItemStack vanillaOutput = anvilOutput.m_41777_();
        RolledAnvilResult result = buildAnvilRoll(player, vanillaOutput);
        copyStackState(result.rolledResult(), anvilOutput);

        // The rolled state goes onto the event output and onto whatever stack the player now
        // holds, and the preview is removed so the tick does not roll the same result a second
        // time.
        syncAnvilResultToPlayer(player, vanillaOutput, result.rolledResult(), result.originalCount());
        LAST_ANVIL_PREVIEWS.remove(player.m_20148_());
        sendAnvilRollFeedback(player, result);
    }

    /**
     * Command entry point. Returns 0 with a red message when rolls are off globally or for the
     * player, when the main hand is empty or when the item is not gear, and returns 1 after a
     * reforge.
     */
    public static int reforgeHeldItem(ServerPlayer player) {
        if (!Config.enableRolls) {
            player.m_213846_(Component.m_237113_("CraftRoll esta desactivado en la config.").m_130940_(ChatFormatting.RED));
            return 0;
        }

        if (!CraftRollPlayerData.isEnabled(player)) {
            player.m_213846_(Component.m_237113_("CraftRoll esta desactivado para ti. Usa /craftroll on <jugador> para activarlo.").m_130940_(ChatFormatting.RED));
            return 0;
        }

        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            player.m_213846_(Component.m_237113_("Ten un item en la mano principal para reforjarlo.").m_130940_(ChatFormatting.RED));
            return 0;
        }

        if (!isRollableGearItem(held)) {
            player.m_213846_(Component.m_237113_("Ese item no se puede reforjar. CraftRoll solo acepta equipo: armas, herramientas, armaduras, arcos, ballestas, escudos y similares.").m_130940_(ChatFormatting.RED));
            return 0;
        }

        int originalCount = Math.max(1, held.m_41613_());
        ItemStack rolledResult = held.m_41777_();
        rolledResult.m_41764_(originalCount);

        // Restores the stored base name and clears every CraftRoll tag and the AttributeModifiers
        // list before rolling, so stats never stack across reforges.
        ReforgeBase base = prepareManualReforgeBase(rolledResult);

        CraftRollMastery mastery = CraftRollPlayerData.getRollMastery(player);
        int roll = mastery.roll(player.m_217043_());
        ReforgeQuality quality = ReforgeQuality.fromRoll(roll);
        RollOutcome outcome = applyRoll(rolledResult, originalCount, roll, base.baseName(), base.hadCustomName(), quality);

        // A fumble leaves the main hand empty; otherwise the hand receives the rolled stack and
        // the snapshot is retaken.
        player.m_21008_(InteractionHand.MAIN_HAND, rolledResult.m_41619_() ? ItemStack.f_41583_ : rolledResult.m_41777_());
        finishInventorySync(player);

        String reforgeName = reforgeNameForFeedback(rolledResult, quality);
        if (Config.showRollMessages) {
            player.m_5661_(outcome.message(roll, quality, reforgeName), true);
        }

        String shownItemName = rolledResult.m_41619_() ? base.baseName().getString() : rolledResult.m_41786_().getString();
        player.m_9236_().m_5594_(null, player.m_20183_(), outcome.sound, SoundSource.PLAYERS, 0.8F, outcome.pitch);
        NetworkHandler.sendDiceRoll(player, roll, outcome.id, shownItemName, reforgeName, quality.overlayColor());
        announceLegendaryForge(player, roll, shownItemName);
        return 1;
    }

    /**
     * Runs each END tick. While an anvil shows a rollable output that is not a repair, the output
     * is remembered and nothing else happens. Once the result slot empties or the menu closes, the
     * remembered output is looked for on the cursor or in a grown slot and rolled there. Curios
     * hammer repairs are finished the same way, and pending entries expire after 40 and 20 ticks.
     */
    private static void detectAnvilResultFromMenu(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        PendingAnvilPreview pending = LAST_ANVIL_PREVIEWS.get(playerId);
        PendingAnvilPreview pendingCurioRepair = LAST_CURIO_HEPHAESTUS_REPAIRS.get(playerId);
        if (pendingCurioRepair != null && player.m_9236_().m_46467_() - pendingCurioRepair.gameTime() > 40L) {
            LAST_CURIO_HEPHAESTUS_REPAIRS.remove(playerId);
        }

        if (player.f_36096_ instanceof AnvilMenu anvilMenu) {
            ItemStack previewOutput = ItemStack.f_41583_;
            try {
                // Slot 2 is read as the result; a menu whose slots differ throws, and that counts
                // as no preview.
                previewOutput = anvilMenu.m_38853_(2).m_7993_().m_41777_();
            } catch (RuntimeException ignored) {
                // No todos los menus renderizables tienen el mismo orden/contenedor del yunque.
                previewOutput = ItemStack.f_41583_;
            }

            // During a hammer repair no roll preview is kept, and a pending Curios repair is
            // finished only after the result slot has emptied.
            if (isHephaestusAnvilMenu(anvilMenu, player)) {
                LAST_ANVIL_PREVIEWS.remove(playerId);
                if (pendingCurioRepair != null && previewOutput.m_41619_() && tryFinishPendingCurioRepair(player, pendingCurioRepair)) {
                    LAST_CURIO_HEPHAESTUS_REPAIRS.remove(playerId);
                    finishInventorySync(player);
                }
                return;
            }

            if (!previewOutput.m_41619_() && Config.enableRolls && CraftRollPlayerData.isEnabled(player) && isRollableGearItem(previewOutput) && !isHephaestusRepairOutput(previewOutput)) {
                // The output is stored again on every tick it is visible, which refreshes its game
                // time, so the 20-tick limit counts from the last tick the output was shown.
                LAST_ANVIL_PREVIEWS.put(playerId, new PendingAnvilPreview(previewOutput, player.m_9236_().m_46467_()));
                return;
            }
        }

        // Reached with the anvil closed or showing nothing rollable; a pending Curios repair is
        // tried before any roll preview.
        if (pendingCurioRepair != null && tryFinishPendingCurioRepair(player, pendingCurioRepair)) {
            LAST_CURIO_HEPHAESTUS_REPAIRS.remove(playerId);
            LAST_ANVIL_PREVIEWS.remove(playerId);
            finishInventorySync(player);
            return;
        }

        if (pending == null) {
            return;
        }

        // Turning rolls off while a preview waits drops it instead of rolling.
        if (!Config.enableRolls || !CraftRollPlayerData.isEnabled(player)) {
            LAST_ANVIL_PREVIEWS.remove(playerId);
            return;
        }

        if (tryApplyPendingAnvilPreview(player, pending)) {
            LAST_ANVIL_PREVIEWS.remove(playerId);
            return;
        }

        // La preview solo vive mientras el yunque siga abierto y como mucho 20 ticks.
        if (!(player.f_36096_ instanceof AnvilMenu) || player.m_9236_().m_46467_() - pending.gameTime() > 20L) {
            LAST_ANVIL_PREVIEWS.remove(playerId);
        }
    }

    /**
     * Succeeds when the repaired item is on the cursor, or in a slot that either received it or
     * now holds a matching stack different from the snapshot. The result is what damaging the
     * equipped hammer reports, and false keeps the entry until it expires.
     */
    private static boolean tryFinishPendingCurioRepair(ServerPlayer player, PendingAnvilPreview pending) {
        ItemStack repairedOutput = pending.output().m_41777_();
        if (repairedOutput.m_41619_()) {
            return false;
        }

        ItemStack carried = player.f_36096_.m_142621_();
        if (sameAnvilVisibleResult(carried, repairedOutput)) {
            return CraftRollCuriosCompat.damageEquippedHephaestusHammer(player);
        }

        List<ItemStack> before = LAST_INVENTORY_SNAPSHOT.get(player.m_20148_());
        if (before != null) {
            int slots = Math.min(before.size(), player.m_150109_().m_6643_());
            for (int slot = 0; slot < slots; slot++) {
                ItemStack beforeStack = before.get(slot);
                ItemStack currentStack = player.m_150109_().m_8020_(slot);
                if (wasAnvilResultAddedToSlot(beforeStack, currentStack, repairedOutput)
                        || (!ItemStack.m_150942_(beforeStack, currentStack) && sameAnvilVisibleResult(currentStack, repairedOutput))) {
                    return CraftRollCuriosCompat.damageEquippedHephaestusHammer(player);
                }
            }
        }

        return false;
    }

    /**
     * Checks the cursor first, then each slot against the snapshot, and builds the roll only once
     * a place is found, so nothing is rolled while the result is still unclaimed. Returning false
     * leaves the preview to expire.
     */
    private static boolean tryApplyPendingAnvilPreview(ServerPlayer player, PendingAnvilPreview pending) {
        ItemStack vanillaOutput = pending.output().m_41777_();
        if (vanillaOutput.m_41619_() || !isRollableGearItem(vanillaOutput) || isHephaestusRepairOutput(vanillaOutput)) {
            return false;
        }

        ItemStack carried = player.f_36096_.m_142621_();
        if (isAnvilResultCandidate(carried, vanillaOutput)) {
            RolledAnvilResult result = buildAnvilRoll(player, vanillaOutput);
            replaceOnlyAnvilAmountInCarried(player, result.rolledResult(), result.originalCount());
            finishInventorySync(player);
            sendAnvilRollFeedback(player, result);
            return true;
        }

        List<ItemStack> before = LAST_INVENTORY_SNAPSHOT.get(player.m_20148_());
        if (before != null) {
            int slots = Math.min(before.size(), player.m_150109_().m_6643_());
            for (int slot = 0; slot < slots; slot++) {
                ItemStack beforeStack = before.get(slot);
                ItemStack currentStack = player.m_150109_().m_8020_(slot);
                if (wasAnvilResultAddedToSlot(beforeStack, currentStack, vanillaOutput)) {
                    RolledAnvilResult result = buildAnvilRoll(player, vanillaOutput);
                    // Replaces at most as many items as the slot now holds, and never more than
                    // the output count.
                    replaceOnlyAnvilAmountInSlot(player, slot, result.rolledResult(), Math.min(result.originalCount(), currentStack.m_41613_()));
                    finishInventorySync(player);
                    sendAnvilRollFeedback(player, result);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Anvil rolls use prepareAnvilReforgeBase, which takes the base from the current name instead
     * of the stored JSON, so a rename made at the anvil is kept.
     */
    private static RolledAnvilResult buildAnvilRoll(ServerPlayer player, ItemStack vanillaOutput) {
        int originalCount = Math.max(1, vanillaOutput.m_41613_());
        ItemStack rolledResult = vanillaOutput.m_41777_();
        rolledResult.m_41764_(originalCount);

        ReforgeBase base = prepareAnvilReforgeBase(rolledResult);

        CraftRollMastery mastery = CraftRollPlayerData.getRollMastery(player);
        int roll = mastery.roll(player.m_217043_());
        ReforgeQuality quality = ReforgeQuality.fromRoll(roll);
        RollOutcome outcome = applyRoll(rolledResult, originalCount, roll, base.baseName(), base.hadCustomName(), quality);
        return new RolledAnvilResult(roll, rolledResult, base.baseName(), quality, outcome, originalCount);
    }

    /**
     * Shared by onAnvilRepair and the tick path, so both send the same chat line, sound, client
     * packet and announcement.
     */
    private static void sendAnvilRollFeedback(ServerPlayer player, RolledAnvilResult result) {
        String reforgeName = reforgeNameForFeedback(result.rolledResult(), result.quality());
        if (Config.showRollMessages) {
            player.m_5661_(result.outcome().message(result.roll(), result.quality(), reforgeName), true);
        }
        String shownItemName = result.rolledResult().m_41619_() ? result.baseName().getString() : result.rolledResult().m_41786_().getString();
        player.m_9236_().m_5594_(null, player.m_20183_(), result.outcome().sound, SoundSource.PLAYERS, 0.8F, result.outcome().pitch);
        NetworkHandler.sendDiceRoll(player, result.roll(), result.outcome().id, shownItemName, reforgeName, result.quality().overlayColor());
        announceLegendaryForge(player, result.roll(), shownItemName);
    }

    /**
     * Falls back to the quality's display name, which gives "Normal" for rolls 10 to 15 and "Roto"
     * for a fumble, since neither writes TAG_REFORGE.
     */
    private static String reforgeNameForFeedback(ItemStack stack, ReforgeQuality fallback) {
        if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_(TAG_REFORGE)) {
            return stack.m_41783_().m_128461_(TAG_REFORGE);
        }
        return fallback.displayName;
    }

    private static void announceLegendaryForge(ServerPlayer player, int roll, String itemName) {
        // Acts only for a natural 20 when m_20194_ is present.
        if (roll != NATURAL_TWENTY || player.m_20194_() == null) {
            return;
        }

        double radiusSqr = LEGENDARY_ANNOUNCE_RADIUS * LEGENDARY_ANNOUNCE_RADIUS;
        Component firstLine = Component.m_237113_("✦ ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("La forja del herrero brilla").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" ✦").m_130940_(ChatFormatting.GOLD));
        Component secondLine = Component.m_237113_("El eco de Hefesto bendice ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_(player.m_7755_().getString()).m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(" y su obra legendaria").m_130940_(ChatFormatting.YELLOW));
        Component thirdLine = Component.m_237113_("» ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(itemName).m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));

        // Sends the three lines to players in the same level within 14 blocks, the roller
        // included; the sound is played once at the roller's position.
        for (ServerPlayer nearby : player.m_20194_().m_6846_().m_11314_()) {
            if (nearby.m_9236_() == player.m_9236_() && nearby.m_20280_(player) <= radiusSqr) {
                nearby.m_213846_(firstLine);
                nearby.m_213846_(secondLine);
                nearby.m_213846_(thirdLine);
            }
        }

        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.85F, 1.45F);
    }

    /**
     * Replaces the vanilla result on the cursor if it is there, otherwise in the first slot that
     * gained it since the snapshot. If neither is found, the roll stays only on the event stack,
     * and the snapshot is retaken in every case.
     */
    private static void syncAnvilResultToPlayer(ServerPlayer player, ItemStack vanillaOutput, ItemStack rolledResult, int originalCount) {
        ItemStack carried = player.f_36096_.m_142621_();
        if (isAnvilResultCandidate(carried, vanillaOutput)) {
            replaceOnlyAnvilAmountInCarried(player, rolledResult, originalCount);
            finishInventorySync(player);
            return;
        }

        List<ItemStack> before = LAST_INVENTORY_SNAPSHOT.get(player.m_20148_());
        if (before != null) {
            int slots = Math.min(before.size(), player.m_150109_().m_6643_());
            for (int slot = 0; slot < slots; slot++) {
                ItemStack beforeStack = before.get(slot);
                ItemStack currentStack = player.m_150109_().m_8020_(slot);
                if (wasAnvilResultAddedToSlot(beforeStack, currentStack, vanillaOutput)) {
                    replaceOnlyAnvilAmountInSlot(player, slot, rolledResult, Math.min(originalCount, currentStack.m_41613_()));
                    finishInventorySync(player);
                    return;
                }
            }
        }

        finishInventorySync(player);
    }

    /**
     * A candidate must pass m_41656_ against the output. An exact m_150942_ match wins, an already
     * rolled stack loses, two stacks without tags pass, and otherwise sameAnvilVisibleResult
     * decides.
     */
    private static boolean isAnvilResultCandidate(ItemStack candidate, ItemStack vanillaOutput) {
        if (candidate.m_41619_() || vanillaOutput.m_41619_() || !ItemStack.m_41656_(candidate, vanillaOutput)) {
            return false;
        }

        boolean exact = ItemStack.m_150942_(candidate, vanillaOutput);
        if (exact) {
            return true;
        }

        // Un item ya roleado nunca es el resultado vanilla pendiente.
        if (hasCraftRollTag(candidate)) {
            return false;
        }

        // Sin tags en ninguno de los dos basta con que sea el mismo item;
        // si no, se compara lo visible (durabilidad, cantidad y nombre).
        if (!candidate.m_41782_() && !vanillaOutput.m_41782_()) {
            return true;
        }

        return sameAnvilVisibleResult(candidate, vanillaOutput);
    }

    /**
     * Compares what the player sees: damage when the candidate m_41763_, a count from 1 up to the
     * output count (at least 1), and the shown name text. With an output of count 1, only a count
     * of exactly 1 passes.
     */
    private static boolean sameAnvilVisibleResult(ItemStack candidate, ItemStack vanillaOutput) {
        if (!ItemStack.m_41656_(candidate, vanillaOutput)) {
            return false;
        }

        if (candidate.m_41763_() && candidate.m_41773_() != vanillaOutput.m_41773_()) {
            return false;
        }

        if (candidate.m_41613_() < 1 || candidate.m_41613_() > Math.max(1, vanillaOutput.m_41613_())) {
            return false;
        }

        return candidate.m_41786_().getString().equals(vanillaOutput.m_41786_().getString());
    }

    /**
     * A slot counts as having received the result if it now holds a candidate and was empty, held
     * a different stack, or held the same stack with fewer items.
     */
    private static boolean wasAnvilResultAddedToSlot(ItemStack beforeStack, ItemStack currentStack, ItemStack vanillaOutput) {
        if (!isAnvilResultCandidate(currentStack, vanillaOutput)) {
            return false;
        }
        if (beforeStack.m_41619_()) {
            return true;
        }
        if (!ItemStack.m_150942_(beforeStack, currentStack)) {
            return true;
        }
        return currentStack.m_41613_() > beforeStack.m_41613_();
    }

    /**
     * El costo de XP del yunque ya lo cobro Minecraft. Reemplazamos solo el item
     * final por una copia roleada; no volvemos a colocar ingredientes ni tocamos
     * el sistema de enchants/consumo.
     */
    private static void replaceOnlyAnvilAmountInCarried(ServerPlayer player, ItemStack rolledResult, int originalCount) {
        ItemStack carried = player.f_36096_.m_142621_();
        if (carried.m_41619_()) {
            return;
        }

        // removeAmount is the smaller of the result count and the cursor count. A fumble removes
        // that many; a cursor holding no more than that is swapped whole for the rolled stack; a
        // larger cursor keeps the rest and the rolled stack goes to the inventory or the ground.
        // Example: cursor 1 and count 1 give a straight swap.
        int removeAmount = Math.min(originalCount, carried.m_41613_());
        if (rolledResult.m_41619_()) {
            carried.m_41774_(removeAmount);
            player.f_36096_.m_142503_(carried.m_41619_() ? ItemStack.f_41583_ : carried);
            return;
        }

        if (carried.m_41613_() <= removeAmount) {
            player.f_36096_.m_142503_(rolledResult.m_41777_());
            return;
        }

        carried.m_41774_(removeAmount);
        player.f_36096_.m_142503_(carried);
        addOrDrop(player, rolledResult.m_41777_());
    }

    private static void replaceOnlyAnvilAmountInSlot(ServerPlayer player, int slot, ItemStack rolledResult, int vanillaOutputAmount) {
        ItemStack currentStack = player.m_150109_().m_8020_(slot);
        if (currentStack.m_41619_()) {
            return;
        }

        // Same three cases for an inventory slot; in the last one the slot keeps its reduced stack
        // and the rolled copy is added elsewhere through addOrDrop.
        int removeAmount = Math.min(vanillaOutputAmount, currentStack.m_41613_());
        if (rolledResult.m_41619_()) {
            currentStack.m_41774_(removeAmount);
            if (currentStack.m_41619_()) {
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
            return;
        }

        if (currentStack.m_41613_() <= removeAmount) {
            player.m_150109_().m_6836_(slot, rolledResult.m_41777_());
            return;
        }

        currentStack.m_41774_(removeAmount);
        addOrDrop(player, rolledResult.m_41777_());
    }

    /**
     * Martillo en la ranura derecha: repara un 35% del item izquierdo por 1 nivel
     * de XP; el martillo vuelve con 1 punto de desgaste.
     */
    private static boolean isHephaestusAnvilRepair(ItemStack left, ItemStack right, Player player) {
        // Permission is checked first, then both slots, a repair hammer on the right, a valid
        // target on the left and an m_41773_ value above 0 on it; an item with no damage gets no
        // hammer preview.
        return canUseRepairHammer(player, right)
                && !left.m_41619_()
                && !right.m_41619_()
                && CraftRollItems.isRepairHammer(right)
                && isHephaestusRepairTarget(left)
                && left.m_41773_() > 0;
    }

    /**
     * Variante con el martillo equipado en Curios y la ranura derecha vacia.
     */
    private static boolean isHephaestusCurioAnvilRepair(ItemStack left, ItemStack right, Player player) {
        // Requires an empty right slot, so this variant never overlaps the right-slot variant.
        return !left.m_41619_()
                && right.m_41619_()
                && canUseEquippedRepairHammer(player)
                && CraftRollCuriosCompat.hasRepairHammerEquipped(player)
                && isHephaestusRepairTarget(left)
                && left.m_41773_() > 0;
    }

    private static boolean canUseHephaestusHammer(Player player) {
        // Any player that is not a ServerPlayer passes; on the server the permission comes from
        // CraftRollPlayerData.
        return !(player instanceof ServerPlayer serverPlayer) || CraftRollPlayerData.canUseHephaestusHammer(serverPlayer);
    }

    private static boolean canUseRepairHammer(Player player, ItemStack hammer) {
        // On the server each hammer kind has its own permission and any other item fails;
        // elsewhere only the repair-hammer check applies.
        if (hammer.m_41619_()) {
            return false;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            if (CraftRollItems.isHephaestusHammer(hammer)) {
                return CraftRollPlayerData.canUseHephaestusHammer(serverPlayer);
            }
            if (CraftRollItems.isApprenticeHammer(hammer)) {
                return CraftRollPlayerData.canUseApprenticeHammer(serverPlayer);
            }
            return false;
        }
        return CraftRollItems.isRepairHammer(hammer);
    }

    private static boolean canUseEquippedRepairHammer(Player player) {
        // Outside the server no equipped hammer is looked up and the check passes, leaving the
        // final decision to the server-side call.
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack equippedHammer = CraftRollCuriosCompat.findEquippedRepairHammer(serverPlayer);
            return canUseRepairHammer(serverPlayer, equippedHammer);
        }
        return true;
    }

    private static boolean isHephaestusAnvilMenu(AnvilMenu anvilMenu, Player player) {
        // Reads slots 0 and 1 and reports whether either hammer repair matches; a menu with
        // another layout throws and counts as no repair.
        try {
            ItemStack left = anvilMenu.m_38853_(0).m_7993_();
            ItemStack right = anvilMenu.m_38853_(1).m_7993_();
            return isHephaestusAnvilRepair(left, right, player) || isHephaestusCurioAnvilRepair(left, right, player);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private static boolean isHephaestusRepairOutput(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(TAG_HEPHAESTUS_REPAIR);
    }

    /** Repara el 35% de la durabilidad maxima, como minimo 1 punto. */
    private static void repairWithHephaestusHammer(ItemStack stack) {
        // Example: a maximum of 100 repairs 35, so damage 60 becomes 25 and damage 20 becomes 0,
        // never negative. A maximum of 2 gives round(0.7) = 1, and the repair is never below 1
        // point.
        if (stack.m_41619_() || !stack.m_41763_()) {
            return;
        }

        int maxDamage = stack.m_41776_();
        int repairAmount = Math.max(1, Math.round(maxDamage * (HEPHAESTUS_REPAIR_PERCENT / 100.0F)));
        stack.m_41721_(Math.max(0, stack.m_41773_() - repairAmount));
    }

    private static void queueHephaestusHammerReturn(ServerPlayer player, ItemStack hammerUsed) {
        if (hammerUsed.m_41619_() || !CraftRollItems.isRepairHammer(hammerUsed)) {
            return;
        }

        // The returned hammer is a single item with one more damage point. When that reaches the
        // maximum, a break sound plays and nothing is queued, so no hammer comes back.
        ItemStack damagedHammer = hammerUsed.m_41777_();
        damagedHammer.m_41764_(1);
        damagedHammer.m_41721_(damagedHammer.m_41773_() + 1);

        if (damagedHammer.m_41773_() >= damagedHammer.m_41776_()) {
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8F, 1.1F);
            PENDING_HEPHAESTUS_HAMMER_RETURNS.remove(player.m_20148_());
            return;
        }

        PENDING_HEPHAESTUS_HAMMER_RETURNS.put(player.m_20148_(), damagedHammer);
    }

    private static void finishPendingHephaestusHammerReturn(ServerPlayer player) {
        // Removed from the map before use, so each queued hammer is handed back once.
        ItemStack pendingHammer = PENDING_HEPHAESTUS_HAMMER_RETURNS.remove(player.m_20148_());
        if (pendingHammer == null || pendingHammer.m_41619_()) {
            return;
        }

        if (player.f_36096_ instanceof AnvilMenu anvilMenu) {
            try {
                ItemStack rightSlot = anvilMenu.m_38853_(1).m_7993_();
                // If the anvil is still open and its right slot holds a repair hammer, that slot
                // is overwritten with the worn one; otherwise the hammer goes to the inventory or
                // is dropped.
                if (CraftRollItems.isRepairHammer(rightSlot)) {
                    anvilMenu.m_38853_(1).m_5852_(pendingHammer.m_41777_());
                    finishInventorySync(player);
                    return;
                }
            } catch (RuntimeException ignored) {
                // Si el menu cambió, devolvemos el martillo al inventario.
            }
        }

        addOrDrop(player, pendingHammer.m_41777_());
        finishInventorySync(player);
    }

    private static List<ItemStack> copyInventory(ServerPlayer player) {
        // Keeps slot order, so list indexes line up with inventory slots in the comparison loops,
        // which stop at the smaller of the two sizes.
        List<ItemStack> snapshot = new ArrayList<>(player.m_150109_().m_6643_());
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            snapshot.add(player.m_150109_().m_8020_(slot).m_41777_());
        }
        return snapshot;
    }

    /**
     * Makes the target match the source in count, tag and damage, and an empty source sets the
     * target count to 0. The tag is passed through m_6426_ before being set, and damage is copied
     * only when the source m_41763_.
     */
    private static void copyStackState(ItemStack from, ItemStack to) {
        if (from.m_41619_()) {
            to.m_41764_(0);
            return;
        }
        to.m_41764_(from.m_41613_());
        to.m_41751_(from.m_41783_() == null ? null : from.m_41783_().m_6426_());
        if (from.m_41763_()) {
            to.m_41721_(from.m_41773_());
        }
    }

    private static ItemStack copyCraftingResultSlot(ServerPlayer player) {
        // Slot 0 is read as the result for the crafting table and the player inventory menu; any
        // other menu or a failing lookup gives ItemStack.f_41583_.
        try {
            if (player.f_36096_ instanceof CraftingMenu || player.f_36096_ instanceof InventoryMenu) {
                return player.f_36096_.m_38853_(0).m_7993_().m_41777_();
            }
        } catch (RuntimeException ignored) {
            // Algunos menus modificados no tienen ranura 0 accesible; el chequeo se vuelve inofensivo.
        }
        return ItemStack.f_41583_;
    }

    /**
     * Limits the tick-based crafting fallback to five specific items.
     */
    private static boolean isVanillaIronEquipmentFallbackResult(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return stack.m_41720_() == Items.f_42383_
                || stack.m_41720_() == Items.f_42468_
                || stack.m_41720_() == Items.f_42469_
                || stack.m_41720_() == Items.f_42470_
                || stack.m_41720_() == Items.f_42471_;
    }

    /**
     * Vigila el resultado de hierro de la mesa de crafteo; cuando se retira,
     * rolea la copia que quedo en el cursor o en el inventario.
     */
    private static void fixIronEquipmentCraftAfterTake(ServerPlayer player) {
        // The whole step is wrapped so any Throwable from an unusual menu or inventory ends it
        // silently. The watch is dropped when rolls are off or no crafting menu is open.
        try {
        if (!Config.enableRolls || !CraftRollPlayerData.isEnabled(player)) {
            LAST_IRON_EQUIPMENT_RESULT.remove(player.m_20148_());
            return;
        }

        if (!(player.f_36096_ instanceof CraftingMenu) && !(player.f_36096_ instanceof InventoryMenu)) {
            LAST_IRON_EQUIPMENT_RESULT.remove(player.m_20148_());
            return;
        }

        ItemStack currentResult = copyCraftingResultSlot(player);
        // While a watched item shows unrolled in the result slot it is recorded again with the
        // current time, so the 20-tick limit counts from the last tick it was visible.
        if (isVanillaIronEquipmentFallbackResult(currentResult) && !hasCraftRollTag(currentResult)) {
            LAST_IRON_EQUIPMENT_RESULT.put(player.m_20148_(), new PendingIronEquipmentResult(currentResult.m_41777_(), player.m_9236_().m_46467_()));
            return;
        }

        PendingIronEquipmentResult pending = LAST_IRON_EQUIPMENT_RESULT.get(player.m_20148_());
        if (pending == null) {
            return;
        }

        // The same item still in the result slot means nothing has been taken yet.
        if (!currentResult.m_41619_() && ItemStack.m_41656_(currentResult, pending.vanillaResult())) {
            return;
        }

        if (player.m_9236_().m_46467_() - pending.gameTime() > 20L) {
            LAST_IRON_EQUIPMENT_RESULT.remove(player.m_20148_());
            return;
        }

        // The cursor is checked before the inventory; a slot qualifies only if an unrolled
        // matching item was added since the snapshot, and only the added amount is rolled.
        ItemStack carried = player.f_36096_.m_142621_();
        if (isCraftedCandidate(carried, pending.vanillaResult())) {
            rollIronEquipmentCandidate(player, carried, pending.vanillaResult(), Math.max(1, carried.m_41613_()), true, -1);
            LAST_IRON_EQUIPMENT_RESULT.remove(player.m_20148_());
            return;
        }

        List<ItemStack> before = LAST_INVENTORY_SNAPSHOT.get(player.m_20148_());
        if (before != null) {
            int slots = Math.min(before.size(), player.m_150109_().m_6643_());
            for (int slot = 0; slot < slots; slot++) {
                ItemStack beforeStack = before.get(slot);
                ItemStack currentStack = player.m_150109_().m_8020_(slot);
                int added = addedCraftedAmount(beforeStack, currentStack, pending.vanillaResult());
                if (added > 0 && isCraftedCandidate(currentStack, pending.vanillaResult())) {
                    rollIronEquipmentCandidate(player, currentStack, pending.vanillaResult(), Math.min(added, currentStack.m_41613_()), false, slot);
                    LAST_IRON_EQUIPMENT_RESULT.remove(player.m_20148_());
                    return;
                }
            }
        }
        } catch (Throwable ignored) {
            // Defensivo: evita crashes con mods que muestran slots raros.
        }
    }

    /**
     * Rolls a copy of the remembered result at the given count rather than the stack in place. On
     * the cursor the whole stack is replaced; in a slot only the crafted amount is swapped through
     * replaceOnlyCraftedAmountInSlot. A fumble clears the cursor or the whole slot.
     */
    private static void rollIronEquipmentCandidate(ServerPlayer player, ItemStack target, ItemStack vanillaResult, int originalCount, boolean carried, int slot) {
        if (target.m_41619_() || hasCraftRollTag(target)) {
            return;
        }

        ItemStack vanillaCopy = vanillaResult.m_41777_();
        vanillaCopy.m_41764_(Math.max(1, originalCount));

        CraftRollMastery mastery = CraftRollPlayerData.getRollMastery(player);
        int roll = mastery.roll(player.m_217043_());
        Component baseName = vanillaCopy.m_41786_().m_6881_();
        boolean baseHadCustomName = vanillaCopy.m_41788_();
        ReforgeQuality quality = ReforgeQuality.fromRoll(roll);
        ItemStack rolledResult = vanillaCopy.m_41777_();
        rolledResult.m_41764_(Math.max(1, originalCount));
        RollOutcome outcome = applyRoll(rolledResult, Math.max(1, originalCount), roll, baseName, baseHadCustomName, quality);

        if (rolledResult.m_41619_()) {
            if (carried) {
                player.f_36096_.m_142503_(ItemStack.f_41583_);
            } else if (slot >= 0) {
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
        } else if (carried) {
            player.f_36096_.m_142503_(rolledResult.m_41777_());
        } else if (slot >= 0) {
            replaceOnlyCraftedAmountInSlot(player, slot, rolledResult, Math.max(1, originalCount));
        } else {
            copyStackState(rolledResult, target);
        }

        String reforgeName = reforgeNameForFeedback(rolledResult, quality);

        if (Config.showRollMessages) {
            player.m_5661_(outcome.message(roll, quality, reforgeName), true);
        }
        String shownItemName = rolledResult.m_41619_() ? baseName.getString() : rolledResult.m_41786_().getString();
        player.m_9236_().m_5594_(null, player.m_20183_(), outcome.sound, SoundSource.PLAYERS, 0.8F, outcome.pitch);
        NetworkHandler.sendDiceRoll(player, roll, outcome.id, shownItemName, reforgeName, quality.overlayColor());
        announceLegendaryForge(player, roll, shownItemName);
        finishInventorySync(player);
    }

    private static void syncCraftedResultToPlayer(ServerPlayer player, ItemStack craftedBeforeRoll, ItemStack rolledResult, int originalCount) {
        ItemStack carried = player.f_36096_.m_142621_();
        // Cursor first, then the first slot where an unrolled copy appeared or grew since the
        // snapshot, replacing at most the crafted count. When neither matches, only the event
        // stack carries the roll, and the snapshot is retaken either way.
        if (isCraftedCandidate(carried, craftedBeforeRoll)) {
            replaceOnlyCraftedAmountInCarried(player, rolledResult, originalCount);
            finishInventorySync(player);
            return;
        }

        List<ItemStack> before = LAST_INVENTORY_SNAPSHOT.get(player.m_20148_());
        if (before != null) {
            int slots = Math.min(before.size(), player.m_150109_().m_6643_());
            for (int slot = 0; slot < slots; slot++) {
                ItemStack beforeStack = before.get(slot);
                ItemStack currentStack = player.m_150109_().m_8020_(slot);
                int added = addedCraftedAmount(beforeStack, currentStack, craftedBeforeRoll);
                if (added > 0) {
                    replaceOnlyCraftedAmountInSlot(player, slot, rolledResult, Math.min(originalCount, added));
                    finishInventorySync(player);
                    return;
                }
            }
        }

        finishInventorySync(player);
    }

    /**
     * Needs the same item by m_41656_ and no TAG_ROLL; count and other tags are not compared.
     */
    private static boolean isCraftedCandidate(ItemStack candidate, ItemStack craftedBeforeRoll) {
        if (candidate.m_41619_() || craftedBeforeRoll.m_41619_()) {
            return false;
        }
        if (!ItemStack.m_41656_(candidate, craftedBeforeRoll)) {
            return false;
        }
        return !hasCraftRollTag(candidate);
    }

    /**
     * The only test used to tell rolled from unrolled stacks, so a stack whose roll stayed NORMAL
     * does not pass it.
     */
    private static boolean hasCraftRollTag(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_(TAG_ROLL);
    }

    /**
     * Shared gate for every roll path and for ReforgeStats.fromQuality, so a change here changes
     * what all of them accept.
     */
    private static boolean isRollableGearItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        // Bloques normales nunca se reroll. Esto protege madera, piedra, tierra, etc.
        if (stack.m_41720_() instanceof BlockItem) {
            return false;
        }

        // Solo items no apilables que sean equipo: armaduras, armas, herramientas,
        // arcos, ballestas, escudos, items con atributos de equipo o artefactos.
        return stack.m_41741_() <= 1
                && (stack.m_41720_() instanceof ArmorItem
                || stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof DiggerItem
                || stack.m_41720_() instanceof TridentItem
                || isRangedWeapon(stack)
                || isShield(stack)
                || hasGearAttributes(stack)
                || isArtifactStackForCraftRollSafe(stack));
    }

    /**
     * Hammer repair accepts any non-block item with m_41763_ and an m_41741_ of at most 1, gear or
     * not, except the repair hammers themselves.
     */
    private static boolean isHephaestusRepairTarget(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }
        if (CraftRollItems.isRepairHammer(stack)) {
            return false;
        }
        return !(stack.m_41720_() instanceof BlockItem) && stack.m_41741_() <= 1;
    }

    /**
     * Artefactos del mod Artifacts, solo con la compatibilidad activada en la config.
     */
    private static boolean isArtifactStackForCraftRollSafe(ItemStack stack) {
        // The config flag is checked first, so with compatibility off the bridge is never called.
        if (stack.m_41619_() || !Config.artifactsCompatibilityEnabled) {
            return false;
        }

        // Solo se consulta el bridge para items del namespace artifacts;
        // cualquier error del bridge cuenta como item no rollable.
        String descriptionId = stack.m_41778_();
        if (!descriptionId.startsWith("item.artifacts.")) {
            return false;
        }
        try {
            return ArtifactLootRollingBridge.isArtifactStackForCraftRoll(stack);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Looks at the item's default modifiers: main-hand f_22281_ or f_22283_, or one of three
     * attributes in any armor slot, with an absolute amount above 0.001. Defaults of zero do not
     * count.
     */
    private static boolean hasGearAttributes(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        @SuppressWarnings("deprecation")
        Multimap<Attribute, AttributeModifier> mainHand = stack.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
        for (Map.Entry<Attribute, AttributeModifier> entry : mainHand.entries()) {
            if ((entry.getKey() == Attributes.f_22281_ || entry.getKey() == Attributes.f_22283_)
                    && Math.abs(entry.getValue().m_22218_()) > 0.001D) {
                return true;
            }
        }

        EquipmentSlot[] armorSlots = new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };

        for (EquipmentSlot slot : armorSlots) {
            @SuppressWarnings("deprecation")
            Multimap<Attribute, AttributeModifier> attributes = stack.m_41720_().m_7167_(slot);
            for (Map.Entry<Attribute, AttributeModifier> entry : attributes.entries()) {
                if ((entry.getKey() == Attributes.f_22284_
                        || entry.getKey() == Attributes.f_22285_
                        || entry.getKey() == Attributes.f_22278_)
                        && Math.abs(entry.getValue().m_22218_()) > 0.001D) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isRangedWeapon(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem);
    }

    private static boolean isShield(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof ShieldItem;
    }

    /**
     * Returns 0 for a stack without a tag, which every caller treats as no effect.
     */
    private static int getIntTag(ItemStack stack, String key) {
        return stack.m_41782_() && stack.m_41783_() != null ? stack.m_41783_().m_128451_(key) : 0;
    }

    /**
     * Main hand first; the off hand is read only if the main hand gives no effect.
     */
    private static RangedShotData findRangedDataInHands(Player player, long gameTime) {
        ItemStack mainHand = player.m_21205_();
        if (isRangedWeapon(mainHand) && hasCraftRollTag(mainHand)) {
            RangedShotData data = RangedShotData.from(mainHand, gameTime);
            if (data.hasEffect()) {
                return data;
            }
        }

        ItemStack offHand = player.m_21206_();
        if (isRangedWeapon(offHand) && hasCraftRollTag(offHand)) {
            RangedShotData data = RangedShotData.from(offHand, gameTime);
            if (data.hasEffect()) {
                return data;
            }
        }

        return null;
    }

    /**
     * Same order for tridents; called only when the projectile is a ThrownTrident and no bow data
     * was found.
     */
    private static RangedShotData findTridentDataInHands(Player player, long gameTime) {
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof TridentItem && hasCraftRollTag(mainHand)) {
            RangedShotData data = RangedShotData.from(mainHand, gameTime);
            if (data.hasEffect()) {
                return data;
            }
        }

        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() instanceof TridentItem && hasCraftRollTag(offHand)) {
            RangedShotData data = RangedShotData.from(offHand, gameTime);
            if (data.hasEffect()) {
                return data;
            }
        }

        return null;
    }

    /**
     * Returns how many unrolled matching items a slot gained: its whole count if it was empty
     * before, the difference if it holds the same stack with more items, and 0 otherwise. Example:
     * before 1 and now 2 gives 1; a stack changed in another way gives 0.
     */
    private static int addedCraftedAmount(ItemStack beforeStack, ItemStack currentStack, ItemStack craftedBeforeRoll) {
        if (!isCraftedCandidate(currentStack, craftedBeforeRoll)) {
            return 0;
        }

        if (beforeStack.m_41619_()) {
            return currentStack.m_41613_();
        }

        if (ItemStack.m_150942_(beforeStack, currentStack) && currentStack.m_41613_() > beforeStack.m_41613_()) {
            return currentStack.m_41613_() - beforeStack.m_41613_();
        }

        return 0;
    }

    /**
     * Same cursor replacement as replaceOnlyAnvilAmountInCarried, for crafted results.
     */
    private static void replaceOnlyCraftedAmountInCarried(ServerPlayer player, ItemStack rolledResult, int originalCount) {
        ItemStack carried = player.f_36096_.m_142621_();
        if (carried.m_41619_()) {
            return;
        }

        int removeAmount = Math.min(originalCount, carried.m_41613_());
        if (rolledResult.m_41619_()) {
            carried.m_41774_(removeAmount);
            player.f_36096_.m_142503_(carried.m_41619_() ? ItemStack.f_41583_ : carried);
            return;
        }

        if (carried.m_41613_() <= removeAmount) {
            player.f_36096_.m_142503_(rolledResult.m_41777_());
            return;
        }

        carried.m_41774_(removeAmount);
        player.f_36096_.m_142503_(carried);
        addOrDrop(player, rolledResult.m_41777_());
    }

    /**
     * Same slot replacement as replaceOnlyAnvilAmountInSlot, for crafted results.
     */
    private static void replaceOnlyCraftedAmountInSlot(ServerPlayer player, int slot, ItemStack rolledResult, int vanillaCraftedAmount) {
        ItemStack currentStack = player.m_150109_().m_8020_(slot);
        if (currentStack.m_41619_()) {
            return;
        }

        int removeAmount = Math.min(vanillaCraftedAmount, currentStack.m_41613_());
        if (rolledResult.m_41619_()) {
            currentStack.m_41774_(removeAmount);
            if (currentStack.m_41619_()) {
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
            return;
        }

        if (currentStack.m_41613_() <= removeAmount) {
            player.m_150109_().m_6836_(slot, rolledResult.m_41777_());
            return;
        }

        currentStack.m_41774_(removeAmount);
        addOrDrop(player, rolledResult.m_41777_());
    }

    /**
     * Tries m_36054_ on a copy; if that reports false and items remain in it, the rest goes to
     * m_36176_.
     */
    private static void addOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ItemStack copy = stack.m_41777_();
        boolean added = player.m_150109_().m_36054_(copy);
        if (!added && !copy.m_41619_()) {
            player.m_36176_(copy, false);
        }
    }

    /**
     * Calls m_6596_ and m_38946_, then retakes the snapshot; without the new snapshot the next
     * comparison would see the replaced stack as newly added and handle it again.
     */
    private static void finishInventorySync(ServerPlayer player) {
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
        LAST_INVENTORY_SNAPSHOT.put(player.m_20148_(), copyInventory(player));
    }

    /**
     * Works from the current name, strips a known prefix and keeps the current custom-name flag,
     * ignoring the stored base-name JSON; CraftRoll state is cleared only when TAG_ROLL is
     * present.
     */
    private static ReforgeBase prepareAnvilReforgeBase(ItemStack stack) {
        Component baseName = stack.m_41786_().m_6881_();
        boolean hadCustomName = stack.m_41788_();

        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_ROLL)) {
            baseName = stripKnownCraftRollPrefix(baseName);
            clearCraftRollState(stack, baseName, hadCustomName);
        }

        return new ReforgeBase(baseName.m_6881_(), hadCustomName);
    }

    /**
     * Prefers the stored JSON name. Without it the prefix is stripped and the name is treated as
     * not custom, and a stored custom-name flag overrides either choice.
     */
    private static ReforgeBase prepareManualReforgeBase(ItemStack stack) {
        Component baseName = stack.m_41786_().m_6881_();
        boolean hadCustomName = stack.m_41788_();

        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_ROLL)) {
            if (tag.m_128441_(TAG_BASE_NAME_JSON)) {
                Component parsed = Component.Serializer.m_130701_(tag.m_128461_(TAG_BASE_NAME_JSON));
                if (parsed != null) {
                    baseName = parsed;
                }
            } else {
                baseName = stripKnownCraftRollPrefix(baseName);
                hadCustomName = false;
            }

            if (tag.m_128441_(TAG_BASE_HAD_CUSTOM_NAME)) {
                hadCustomName = tag.m_128471_(TAG_BASE_HAD_CUSTOM_NAME);
            }

            clearCraftRollState(stack, baseName, hadCustomName);
        }

        return new ReforgeBase(baseName.m_6881_(), hadCustomName);
    }

    /**
     * Tries the prefixes in array order and takes the first that leaves text after it, returning
     * that text as a plain literal, so style and translation are not kept. Example: "Afilado
     * Espada" becomes "Espada", while the bare word "Afilado" stays as it is.
     */
    private static Component stripKnownCraftRollPrefix(Component currentName) {
        String plain = currentName.getString();
        for (String prefixName : ALL_REFORGE_PREFIXES) {
            String prefix = prefixName + " ";
            if (plain.startsWith(prefix) && plain.length() > prefix.length()) {
                return Component.m_237113_(plain.substring(prefix.length()));
            }
        }
        return currentName.m_6881_();
    }

    /**
     * Removes the whole AttributeModifiers list, every CraftRoll tag and the lore. The display
     * name is rewritten to the base name when it was custom and removed otherwise; empty display
     * and root tags are removed, so an item that had only CraftRoll data ends with no tag.
     */
    private static void clearCraftRollState(ItemStack stack, Component baseName, boolean baseHadCustomName) {
        if (stack.m_41619_()) {
            return;
        }

        CompoundTag tag = stack.m_41784_();

        // Mineria y stats antiguas guardadas en NBT. Tambien limpiamos modificadores
        // anteriores para evitar acumulacion de ataque/velocidad en reforjas sucesivas.
        tag.m_128473_("AttributeModifiers");
        tag.m_128473_(TAG_ROLL);
        tag.m_128473_(TAG_QUALITY);
        tag.m_128473_(TAG_REFORGE);
        tag.m_128473_(TAG_TIER);
        tag.m_128473_(TAG_MINING_MULT);
        tag.m_128473_(TAG_DURABILITY_PERCENT);
        tag.m_128473_(TAG_MELEE_DAMAGE);
        tag.m_128473_(TAG_RANGED_DAMAGE_PERCENT);
        tag.m_128473_(TAG_PROJECTILE_SPEED_PERCENT);
        tag.m_128473_(TAG_DRAW_SPEED_PERCENT);
        tag.m_128473_(TAG_SHIELD_BLOCK_PERCENT);
        tag.m_128473_(TAG_ATTR_VERSION);
        tag.m_128473_(TAG_BASE_NAME_JSON);
        tag.m_128473_(TAG_BASE_HAD_CUSTOM_NAME);
        tag.m_128473_(TAG_HEPHAESTUS_REPAIR);
        tag.m_128473_(TAG_LOW_ROLL_CURSE);

        if (tag.m_128425_("display", 10)) {
            CompoundTag display = tag.m_128469_("display");
            display.m_128473_("Lore");

            if (baseHadCustomName) {
                display.m_128359_("Name", Component.Serializer.m_130703_(baseName));
            } else {
                display.m_128473_("Name");
            }

            if (display.m_128456_()) {
                tag.m_128473_("display");
            } else {
                tag.m_128365_("display", display);
            }
        }

        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /**
     * Destroys the stack on 1, leaves 10 to 15 unchanged, and for 2 to 9 and 16 to 20 writes stats
     * and then the name and tags; artifacts go to the bridge with the exact roll instead. Example:
     * roll 6 maps to WORN, score -4, giving a melee weapon -1.4 damage, -0.72 attack speed and
     * -32% mining.
     */
    private static RollOutcome applyRoll(ItemStack crafted, int originalCount, int roll, Component baseName, boolean baseHadCustomName, ReforgeQuality quality) {
        if (isArtifactStackForCraftRollSafe(crafted)) {
            // The bridge result replaces the stack only when it is a non-empty ItemStack;
            // otherwise the artifact keeps its own data with the count reset. The thresholds here
            // are 20, 16 and 10, and every roll below 10, including 1, gives DISADVANTAGE without
            // destroying anything.
            Object rolledArtifact = ArtifactLootRollingBridge.rollArtifactWithExactRoll(crafted, roll);
            if (rolledArtifact instanceof ItemStack rolledStack && !rolledStack.m_41619_()) {
                rolledStack.m_41764_(Math.max(1, originalCount));
                copyStackState(rolledStack, crafted);
            } else {
                crafted.m_41764_(Math.max(1, originalCount));
            }

            if (roll == NATURAL_TWENTY) {
                return RollOutcome.CRITICAL_UPGRADE;
            }

            if (roll >= 16) {
                return RollOutcome.ADVANTAGE;
            }

            if (roll >= 10) {
                return RollOutcome.NORMAL;
            }

            return RollOutcome.DISADVANTAGE;
        }

        // Regla pifia: 1/20 perdida total. El item se destruye.
        // No aplicar mejoras/penalizaciones sobre el item viejo, porque el item viejo ya no existe.
        if (roll == NATURAL_ONE) {
            crafted.m_41764_(0);
            return RollOutcome.FUMBLE;
        }

        // Regla negativa: dificultad media.
        // 2-4: fuerte, 5-7: media, 8-9: leve.
        if (roll >= 2 && roll <= 9) {
            ReforgeStats stats = applyStatReforge(crafted, originalCount, quality);
            applyReforgeName(crafted, quality, baseName, baseHadCustomName, stats);
            return RollOutcome.DISADVANTAGE;
        }

        // 10-15: el item queda sin cambios.
        if (roll >= 10 && roll <= 15) {
            crafted.m_41764_(originalCount);
            return RollOutcome.NORMAL;
        }

        // 16-20: mejoras crecientes segun la calidad del rol.
        ReforgeStats stats = applyStatReforge(crafted, originalCount, quality);
        applyReforgeName(crafted, quality, baseName, baseHadCustomName, stats);
        return roll == NATURAL_TWENTY ? RollOutcome.CRITICAL_UPGRADE : RollOutcome.ADVANTAGE;
    }

    /**
     * Writes all stat tags, applies the durability offset, then rebuilds attribute modifiers by
     * item kind. Bows, crossbows and shields keep their attributes and rely only on the tags.
     */
    private static ReforgeStats applyStatReforge(ItemStack crafted, int originalCount, ReforgeQuality quality) {
        crafted.m_41764_(originalCount);

        ReforgeStats stats = ReforgeStats.fromQuality(quality, crafted);
        CompoundTag tag = crafted.m_41784_();
        tag.m_128350_(TAG_MINING_MULT, stats.miningSpeedMultiplier);
        tag.m_128405_(TAG_DURABILITY_PERCENT, stats.durabilityPercent);
        tag.m_128347_(TAG_MELEE_DAMAGE, stats.attackDamage);
        tag.m_128405_(TAG_RANGED_DAMAGE_PERCENT, stats.rangedDamagePercent);
        tag.m_128405_(TAG_PROJECTILE_SPEED_PERCENT, stats.projectileSpeedPercent);
        tag.m_128405_(TAG_DRAW_SPEED_PERCENT, stats.drawSpeedPercent);
        tag.m_128405_(TAG_SHIELD_BLOCK_PERCENT, stats.shieldBlockPercent);

        if (crafted.m_41763_()) {
            applyVirtualDurability(crafted, stats.durabilityPercent);
        }

        // Los atributos se reconstruyen por slot: armadura en su slot, el resto en la mano principal.
        if (isRangedWeapon(crafted) || isShield(crafted)) {
            // Arcos, ballestas y escudos conservan sus atributos; su rol vive en los tags de arriba.
        } else if (crafted.m_41720_() instanceof ArmorItem armorItem) {
            rebuildAttributeModifiers(crafted, armorItem.m_40402_(), stats);
        } else if (hasArmorAttributes(crafted)) {
            // Items sin clase ArmorItem pero con atributos de armadura en algun slot.
            rebuildAllArmorAttributeModifiers(crafted, stats);
        } else {
            // Armas melee, tridentes y herramientas: atributos de la mano principal.
            rebuildAttributeModifiers(crafted, EquipmentSlot.MAINHAND, stats);
            crafted.m_41784_().m_128405_(TAG_ATTR_VERSION, 3);
        }

        return stats;
    }

    private static void rebuildAllArmorAttributeModifiers(ItemStack crafted, ReforgeStats stats) {
        EquipmentSlot[] armorSlots = new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
        // Rebuilds only the first armor slot, in HEAD, CHEST, LEGS, FEET order, whose defaults are
        // not empty.
        for (EquipmentSlot slot : armorSlots) {
            if (!crafted.m_41720_().m_7167_(slot).isEmpty()) {
                rebuildAttributeModifiers(crafted, slot, stats);
                return;
            }
        }
    }

    /**
     * Removes the AttributeModifiers list and re-adds the item's defaults for this one slot, each
     * adjusted by the stats and keeping its original UUID, name and operation; modifiers for any
     * other slot are not re-added.
     */
    private static void rebuildAttributeModifiers(ItemStack crafted, EquipmentSlot slot, ReforgeStats stats) {
        if (slot == null) {
            return;
        }

        CompoundTag tag = crafted.m_41784_();
        tag.m_128473_("AttributeModifiers");

        @SuppressWarnings("deprecation")
        Multimap<Attribute, AttributeModifier> defaults = crafted.m_41720_().m_7167_(slot);
        boolean hasAttackDamage = false;
        boolean hasAttackSpeed = false;
        boolean hasArmor = false;
        boolean hasToughness = false;
        boolean hasKnockback = false;
        boolean appliedAttackSpeedStat = false;
        double mainhandAttackSpeedAdditionTotal = 0.0D;

        for (Map.Entry<Attribute, AttributeModifier> entry : defaults.entries()) {
            Attribute attribute = entry.getKey();
            AttributeModifier original = entry.getValue();
            double amount = original.m_22218_();
            AttributeModifier.Operation operation = original.m_22217_();

            if (slot == EquipmentSlot.MAINHAND) {
                if (attribute == Attributes.f_22281_) {
                    hasAttackDamage = true;
                    // Example: a default damage modifier of 3.0 with score -8 becomes 3.0 - 2.8 =
                    // 0.2; anything below -0.95 is raised to -0.95.
                    amount = clampAttackDamageModifier(amount + stats.attackDamage);
                } else if (attribute == Attributes.f_22283_) {
                    hasAttackSpeed = true;
                    // Only the first ADDITION speed modifier receives the stat; every ADDITION one
                    // is then clamped at -3.8 and summed for the floor check. Example: -2.4 with
                    // score -8 becomes -3.84 and is clamped to -3.8.
                    if (operation == AttributeModifier.Operation.ADDITION) {
                        if (!appliedAttackSpeedStat) {
                            amount += stats.attackSpeed;
                            appliedAttackSpeedStat = true;
                        }
                        amount = clampAttackSpeedModifier(amount);
                        mainhandAttackSpeedAdditionTotal += amount;
                    }
                }
            } else {
                if (attribute == Attributes.f_22284_) {
                    hasArmor = true;
                    amount = Math.max(0.0D, amount + stats.armor);
                } else if (attribute == Attributes.f_22285_) {
                    hasToughness = true;
                    amount = Math.max(0.0D, amount + stats.armorToughness);
                } else if (attribute == Attributes.f_22278_) {
                    hasKnockback = true;
                    amount = Math.max(0.0D, amount + stats.knockbackResistance);
                }
            }

            crafted.m_41643_(attribute, new AttributeModifier(original.m_22209_(), original.m_22214_(), amount, operation), slot);
        }

        if (slot == EquipmentSlot.MAINHAND) {
            // Missing damage or speed entries are created with the fixed main-hand UUIDs when the
            // stat is not zero.
            if (!hasAttackDamage && stats.attackDamage != 0.0D) {
                crafted.m_41643_(Attributes.f_22281_, new AttributeModifier(MAINHAND_DAMAGE_UUID, "CraftRoll attack damage", stats.attackDamage, AttributeModifier.Operation.ADDITION), slot);
            }
            if (!hasAttackSpeed && stats.attackSpeed != 0.0D) {
                crafted.m_41643_(Attributes.f_22283_, new AttributeModifier(MAINHAND_SPEED_UUID, "CraftRoll attack speed", clampAttackSpeedModifier(stats.attackSpeed), AttributeModifier.Operation.ADDITION), slot);
                mainhandAttackSpeedAdditionTotal += clampAttackSpeedModifier(stats.attackSpeed);
                hasAttackSpeed = true;
            }
            if (hasAttackSpeed) {
                // If 4.0 plus the summed additions stays below 0.20, a floor modifier adds the
                // gap. Two additions of -3.0 sum to -6.0 and give -2.0, so 2.2 is added.
                double visibleAttackSpeed = VANILLA_PLAYER_BASE_ATTACK_SPEED + mainhandAttackSpeedAdditionTotal;
                if (visibleAttackSpeed < MINIMUM_VISIBLE_ATTACK_SPEED) {
                    double safetyBonus = MINIMUM_VISIBLE_ATTACK_SPEED - visibleAttackSpeed;
                    crafted.m_41643_(Attributes.f_22283_, new AttributeModifier(MAINHAND_SPEED_FLOOR_UUID, "CraftRoll minimum attack speed", safetyBonus, AttributeModifier.Operation.ADDITION), slot);
                }
            }
            return;
        }

        int idx = armorSlotIndex(slot);
        if (idx < 0) {
            return;
        }
        // Armor slots add a missing armor, toughness or knockback entry only for a positive stat;
        // a negative stat can only lower an existing default, never below 0.
        if (!hasArmor && stats.armor > 0.0D) {
            crafted.m_41643_(Attributes.f_22284_, new AttributeModifier(ARMOR_UUIDS[idx], "CraftRoll armor", stats.armor, AttributeModifier.Operation.ADDITION), slot);
        }
        if (!hasToughness && stats.armorToughness > 0.0D) {
            crafted.m_41643_(Attributes.f_22285_, new AttributeModifier(TOUGHNESS_UUIDS[idx], "CraftRoll armor toughness", stats.armorToughness, AttributeModifier.Operation.ADDITION), slot);
        }
        if (!hasKnockback && stats.knockbackResistance > 0.0D) {
            crafted.m_41643_(Attributes.f_22278_, new AttributeModifier(KNOCKBACK_UUIDS[idx], "CraftRoll knockback resistance", stats.knockbackResistance, AttributeModifier.Operation.ADDITION), slot);
        }
    }

    private static double clampAttackDamageModifier(double amount) {
        return Math.max(-0.95D, amount);
    }

    private static double clampAttackSpeedModifier(double amount) {
        return Math.max(MINIMUM_ATTACK_SPEED_MODIFIER_TOTAL, amount);
    }

    private static void applyVirtualDurability(ItemStack crafted, int durabilityPercent) {
        int maxDamage = crafted.m_41776_();
        // Items with a maximum of 1 or less, and a percent of 0, are skipped.
        if (maxDamage <= 1 || durabilityPercent == 0) {
            return;
        }

        // The offset is rounded and is at least 1 point. Example: a maximum of 250 at -64% gives
        // an offset of 160. It is taken off or added to the damage the item already has.
        int offset = Math.max(1, Math.round(maxDamage * (Math.abs(durabilityPercent) / 100.0F)));
        if (durabilityPercent > 0) {
            crafted.m_41721_(crafted.m_41773_() - offset);
        } else {
            // A negative percent adds the offset but stops at maxDamage - 1, one point short of
            // the maximum.
            crafted.m_41721_(Math.min(maxDamage - 1, crafted.m_41773_() + offset));
        }
    }

    /**
     * Index into the three UUID arrays; any other slot gives -1, and rebuildAttributeModifiers
     * then adds nothing.
     */
    private static int armorSlotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 0;
            case LEGS -> 1;
            case CHEST -> 2;
            case HEAD -> 3;
            default -> -1;
        };
    }

    /**
     * Pending entries keep the game time at which they were stored or last refreshed, for the
     * tick-based expiry checks.
     */
    private record PendingAnvilPreview(ItemStack output, long gameTime) {}
    private record PendingIronEquipmentResult(ItemStack vanillaResult, long gameTime) {}
    /**
     * Bundles what sendAnvilRollFeedback needs, so the feedback can be sent after the rolled stack
     * has been placed.
     */
    private record RolledAnvilResult(int roll, ItemStack rolledResult, Component baseName, ReforgeQuality quality, RollOutcome outcome, int originalCount) {}

    // Todos los prefijos que CraftRoll puede poner en un nombre; se quitan antes de reforjar.
    private static final String[] ALL_REFORGE_PREFIXES = new String[] {
            "Roto", "Destrozado", "Defectuoso", "Torpe", "Gastado",
            "Endeble", "Opaco", "Mediocre", "Fino", "Fuerte",
            "Superior", "Mitico", "Legendario",
            "Maldito",
            "Rajado", "Mellado", "Oxidado", "Inestable", "Romafilado", "Desbalanceado", "Afilado", "Cruel", "Letal", "Heroico", "Divino",
            "Profanada", "Quebrada", "Fragil", "Incomoda", "Abollada", "Floja", "Opaca", "Desgastada", "Reforzada", "Firme", "Bastion", "Titanica", "Sagrada",
            "Torcido", "Flojo", "Desviado", "Impreciso", "Tenso", "Preciso", "Certero", "Rapido", "Celestial",
            "Astillado", "Hundido", "Agrietado", "Pesado", "Debil", "Desgastado", "Firme", "Robusto", "Repulsor", "Muralla", "Aegis",
            "Quebradizo", "Desafilado", "Duro", "Ligero", "Eficiente",
            "Obra Maestra"
    };

    /** Prefijo segun el tipo de equipo: escudo, armadura, distancia, herramienta o arma melee. */
    private static String typedReforgePrefix(ReforgeQuality quality, ItemStack stack) {
        // NORMAL keeps its display name. Checks run shield, armor (by class or armor attributes),
        // bow, crossbow or trident, digger and finally melee, so an item that fits several kinds
        // takes the first match; roll values without a case fall back to the display name.
        if (quality.isNormal()) {
            return quality.displayName;
        }

        if (isShield(stack)) {
            return switch (quality.roll) {
                case 2 -> "Roto";
                case 3 -> "Hundido";
                case 4 -> "Agrietado";
                case 5 -> "Pesado";
                case 6 -> "Debil";
                case 7 -> "Flojo";
                case 8 -> "Opaco";
                case 9 -> "Desgastado";
                case 16 -> "Firme";
                case 17 -> "Robusto";
                case 18 -> "Repulsor";
                case 19 -> "Muralla";
                case 20 -> "Aegis";
                default -> quality.displayName;
            };
        }

        if (stack.m_41720_() instanceof ArmorItem || hasArmorAttributes(stack)) {
            return switch (quality.roll) {
                case 2 -> "Roto";
                case 3 -> "Quebrada";
                case 4 -> "Fragil";
                case 5 -> "Incomoda";
                case 6 -> "Abollada";
                case 7 -> "Floja";
                case 8 -> "Opaca";
                case 9 -> "Desgastada";
                case 16 -> "Reforzada";
                case 17 -> "Firme";
                case 18 -> "Bastion";
                case 19 -> "Titanica";
                case 20 -> "Sagrada";
                default -> quality.displayName;
            };
        }

        if (isRangedWeapon(stack) || stack.m_41720_() instanceof TridentItem) {
            return switch (quality.roll) {
                case 2 -> "Roto";
                case 3 -> "Rajado";
                case 4 -> "Flojo";
                case 5 -> "Desviado";
                case 6 -> "Gastado";
                case 7 -> "Inestable";
                case 8 -> "Impreciso";
                case 9 -> "Mediocre";
                case 16 -> "Tenso";
                case 17 -> "Preciso";
                case 18 -> "Certero";
                case 19 -> "Rapido";
                case 20 -> "Celestial";
                default -> quality.displayName;
            };
        }

        if (stack.m_41720_() instanceof DiggerItem) {
            return switch (quality.roll) {
                case 2 -> "Roto";
                case 3 -> "Rajado";
                case 4 -> "Desafilado";
                case 5 -> "Pesado";
                case 6 -> "Oxidado";
                case 7 -> "Inestable";
                case 8 -> "Opaco";
                case 9 -> "Mediocre";
                case 16 -> "Duro";
                case 17 -> "Ligero";
                case 18 -> "Eficiente";
                case 19 -> "Superior";
                case 20 -> "Obra Maestra";
                default -> quality.displayName;
            };
        }

        return switch (quality.roll) {
            case 2 -> "Roto";
            case 3 -> "Rajado";
            case 4 -> "Mellado";
            case 5 -> "Pesado";
            case 6 -> "Oxidado";
            case 7 -> "Inestable";
            case 8 -> "Romafilado";
            case 9 -> "Desbalanceado";
            case 16 -> "Afilado";
            case 17 -> "Cruel";
            case 18 -> "Letal";
            case 19 -> "Heroico";
            case 20 -> "Divino";
            default -> quality.displayName;
        };
    }

    private static void applyReforgeName(ItemStack crafted, ReforgeQuality quality, Component baseName, boolean baseHadCustomName, ReforgeStats stats) {
        // Does nothing for an empty stack or NORMAL quality. Otherwise it writes the name, the
        // tags and a new lore list, which replaces any lore from an earlier roll.
        if (crafted.m_41619_() || quality.isNormal()) {
            return;
        }

        String reforgePrefix = typedReforgePrefix(quality, crafted);
        // The name is the typed prefix, a space and the base name, coloured by quality.
        crafted.m_41714_(Component.m_237113_(reforgePrefix + " ").m_7220_(baseName.m_6881_()).m_130940_(quality.color));

        CompoundTag tag = crafted.m_41784_();
        tag.m_128405_(TAG_ROLL, quality.roll);
        tag.m_128405_(TAG_QUALITY, quality.qualityScore);
        tag.m_128359_(TAG_REFORGE, reforgePrefix);
        tag.m_128379_(TAG_LOW_ROLL_CURSE, quality.roll == 2);
        tag.m_128359_(TAG_TIER, quality.tier);
        tag.m_128359_(TAG_BASE_NAME_JSON, Component.Serializer.m_130703_(baseName));
        tag.m_128379_(TAG_BASE_HAD_CUSTOM_NAME, baseHadCustomName);

        // Reuses an existing display compound so the name set just above is kept, then overwrites
        // only its Lore entry.
        CompoundTag display = tag.m_128425_("display", 10) ? tag.m_128469_("display") : new CompoundTag();
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Calidad CraftRoll: " + quality.tier).m_130940_(quality.color))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Reforja D20: " + quality.roll + "/20 - " + quality.description).m_130940_(ChatFormatting.DARK_GRAY))));

        // Roll 2 adds four curse lines before the stat lines.
        if (quality.roll == 2) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("✧ Maldición de Hefesto ✧").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))));
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Esta atrocidad despierta la ira del dios de la forja.").m_130940_(ChatFormatting.RED))));
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Mientras la portes: Debilidad y Fatiga minera.").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC))));
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Una nueva reforja de 3+ apaga la maldición.").m_130940_(ChatFormatting.GRAY))));
        }

        addLoreLine(lore, stats.attackDamage, "Daño", "", quality.color);
        addLoreLine(lore, stats.attackSpeed, "Velocidad de ataque", "", quality.color);
        addLoreLine(lore, stats.armor, "Armadura", "", quality.color);
        addLoreLine(lore, stats.armorToughness, "Dureza de armadura", "", quality.color);
        // Knockback resistance is stored as a fraction and multiplied by 100 for a percent line.
        addLoreLine(lore, stats.knockbackResistance * 100.0D, "Resistencia al empuje", "%", quality.color);
        addPercentLoreLine(lore, stats.rangedDamagePercent, "daño a distancia", quality.color);
        addPercentLoreLine(lore, stats.projectileSpeedPercent, "velocidad de flecha", quality.color);
        addPercentLoreLine(lore, stats.drawSpeedPercent, "velocidad de tensado", quality.color);
        // The held-effect line appears only for bows and crossbows with positive quality, matching
        // isImprovedRangedWeapon.
        if (isRangedWeapon(crafted) && quality.qualityScore > 0) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("✦ Velocidad I al sostenerlo ✦").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC))));
        }
        // Positive shield percents are labelled as stability and negative ones as blocking,
        // matching onShieldBlock, where only negative values change blocked damage.
        addPercentLoreLine(lore, stats.shieldBlockPercent, stats.shieldBlockPercent >= 0 ? "estabilidad de escudo" : "bloqueo de escudo", quality.color);
        if (stats.miningSpeedPercent != 0) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(formatSigned(stats.miningSpeedPercent) + "% velocidad de minado").m_130940_(quality.color))));
        }
        if (stats.durabilityPercent != 0) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(formatSigned(stats.durabilityPercent) + "% durabilidad virtual").m_130940_(quality.color))));
        }

        display.m_128365_("Lore", lore);
        tag.m_128365_("display", display);
    }

    private static void addPercentLoreLine(ListTag lore, int amount, String label, ChatFormatting color) {
        if (amount == 0) {
            return;
        }
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(formatSigned(amount) + "% " + label).m_130940_(color))));
    }

    /**
     * Values within 0.001 of zero are skipped. Whole numbers print without decimals and others
     * with two decimals under Locale.ROOT; positive values get a plus sign and negatives keep
     * their minus. Example: 3.0 prints +3, 1.5 prints +1.50 and -1.44 prints -1.44.
     */
    private static void addLoreLine(ListTag lore, double amount, String label, String suffix, ChatFormatting color) {
        if (Math.abs(amount) < 0.001D) {
            return;
        }
        String value = amount % 1.0D == 0.0D ? String.valueOf((int) amount) : String.format(Locale.ROOT, "%.2f", amount);
        if (amount > 0.0D) {
            value = "+" + value;
        }
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(value + suffix + " " + label).m_130940_(color))));
    }

    private static String formatSigned(int value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /**
     * Same armor-slot test as the second half of hasGearAttributes; used to treat items that are
     * not ArmorItem but carry armor stats as armor.
     */
    private static boolean hasArmorAttributes(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        EquipmentSlot[] armorSlots = new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };

        for (EquipmentSlot slot : armorSlots) {
            @SuppressWarnings("deprecation")
            Multimap<Attribute, AttributeModifier> attributes = stack.m_41720_().m_7167_(slot);
            for (Map.Entry<Attribute, AttributeModifier> entry : attributes.entries()) {
                if ((entry.getKey() == Attributes.f_22284_
                        || entry.getKey() == Attributes.f_22285_
                        || entry.getKey() == Attributes.f_22278_)
                        && Math.abs(entry.getValue().m_22218_()) > 0.001D) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rolls 1 to 9 and 16 to 20 each have their own constant, and NORMAL stands for every other
     * value and reports roll 10. qualityScore runs from -9 to 5 and drives the stat formulas;
     * displayName is the fallback prefix, and tier and description feed the lore.
     */
    private enum ReforgeQuality {
        LOST(1, "Roto", "Item perdido", "pifia: el item se rompe", ChatFormatting.DARK_RED, -9),
        BROKEN(2, "Roto", "Calidad pesima", "stats muy reducidas", ChatFormatting.DARK_RED, -8),
        SHATTERED(3, "Destrozado", "Calidad pesima", "stats reducidas fuertemente", ChatFormatting.DARK_RED, -7),
        DAMAGED(4, "Defectuoso", "Calidad muy mala", "stats reducidas", ChatFormatting.RED, -6),
        CLUMSY(5, "Torpe", "Calidad mala", "stats reducidas", ChatFormatting.RED, -5),
        WORN(6, "Gastado", "Calidad baja", "stats algo reducidas", ChatFormatting.GRAY, -4),
        WEAK(7, "Endeble", "Calidad baja", "stats bajas", ChatFormatting.GRAY, -3),
        DULL(8, "Opaco", "Calidad regular mala", "stats un poco bajas", ChatFormatting.DARK_GRAY, -2),
        MEDIOCRE(9, "Mediocre", "Calidad mediocre", "stats apenas bajas", ChatFormatting.DARK_GRAY, -1),
        NORMAL(10, "Normal", "Calidad normal", "sin cambios", ChatFormatting.WHITE, 0),
        FINE(16, "Fino", "Calidad buena", "stats mejoradas", ChatFormatting.GREEN, 1),
        STRONG(17, "Fuerte", "Calidad buena+", "stats mejoradas", ChatFormatting.AQUA, 2),
        SUPERIOR(18, "Superior", "Calidad rara", "stats muy mejoradas", ChatFormatting.BLUE, 3),
        MYTHIC(19, "Mitico", "Calidad epica", "stats epicas", ChatFormatting.LIGHT_PURPLE, 4),
        LEGENDARY(20, "Legendario", "Calidad legendaria", "stats maximas", ChatFormatting.GOLD, 5);

        final int roll;
        final String displayName;
        final String tier;
        final String description;
        final ChatFormatting color;
        final int qualityScore;

        ReforgeQuality(int roll, String displayName, String tier, String description, ChatFormatting color, int qualityScore) {
            this.roll = roll;
            this.displayName = displayName;
            this.tier = tier;
            this.description = description;
            this.color = color;
            this.qualityScore = qualityScore;
        }

        /**
         * Rolls 10 to 15, and any value outside 1 to 20, give NORMAL.
         */
        static ReforgeQuality fromRoll(int roll) {
            return switch (roll) {
                case 1 -> LOST;
                case 2 -> BROKEN;
                case 3 -> SHATTERED;
                case 4 -> DAMAGED;
                case 5 -> CLUMSY;
                case 6 -> WORN;
                case 7 -> WEAK;
                case 8 -> DULL;
                case 9 -> MEDIOCRE;
                case 16 -> FINE;
                case 17 -> STRONG;
                case 18 -> SUPERIOR;
                case 19 -> MYTHIC;
                case 20 -> LEGENDARY;
                default -> NORMAL;
            };
        }

        boolean isNormal() {
            return this == NORMAL;
        }

        /**
         * Colour sent with the dice roll packet; any formatting not listed, WHITE included, gives
         * 0xFFFFFF.
         */
        int overlayColor() {
            return switch (color) {
                case DARK_RED -> 0xAA0000;
                case RED -> 0xFF5555;
                case GRAY -> 0xAAAAAA;
                case DARK_GRAY -> 0x555555;
                case GREEN -> 0x55FF55;
                case AQUA -> 0x55FFFF;
                case BLUE -> 0x5555FF;
                case LIGHT_PURPLE -> 0xFF55FF;
                case GOLD -> 0xFFAA00;
                default -> 0xFFFFFF;
            };
        }
    }

    private record ReforgeBase(Component baseName, boolean hadCustomName) {}

    /**
     * Everything one roll changes. Percents are whole numbers, and miningSpeedMultiplier is 1 plus
     * the mining percent over 100.
     */
    private record ReforgeStats(
            double attackDamage,
            double attackSpeed,
            int miningSpeedPercent,
            float miningSpeedMultiplier,
            int durabilityPercent,
            double armor,
            double armorToughness,
            double knockbackResistance,
            int rangedDamagePercent,
            int projectileSpeedPercent,
            int drawSpeedPercent,
            int shieldBlockPercent) {

        static ReforgeStats fromQuality(ReforgeQuality quality, ItemStack stack) {
            int score = quality.qualityScore;
            // Score 0 and stacks that are not gear give empty stats. The item kind picks one
            // branch in the order ranged, trident, shield, armor, other; durability defaults to
            // score times 8, and shields use score times 10.
            if (score == 0) {
                return empty();
            }

            boolean armorItem = stack.m_41720_() instanceof ArmorItem || hasArmorAttributes(stack);
            boolean rangedWeapon = isRangedWeapon(stack);
            boolean tridentWeapon = stack.m_41720_() instanceof TridentItem;
            boolean shieldItem = isShield(stack);

            if (!isRollableGearItem(stack)) {
                return empty();
            }

            double attackDamage = 0.0D;
            double attackSpeed = 0.0D;
            int miningPercent = 0;
            int durabilityPercent = score * 8;
            double armor = 0.0D;
            double toughness = 0.0D;
            double knockback = 0.0D;
            int rangedDamagePercent = 0;
            int projectileSpeedPercent = 0;
            int drawSpeedPercent = 0;
            int shieldBlockPercent = 0;

            if (rangedWeapon) {
                rangedDamagePercent = score * 8;
                projectileSpeedPercent = score * 4;
                drawSpeedPercent = score * 5;
                durabilityPercent = score * 8;
            } else if (tridentWeapon) {
                // Positive scores add 0.50 damage per point and negative ones remove 0.35 per
                // point: score 4 gives +2.0, score -8 gives -2.8.
                attackDamage = score > 0 ? score * 0.50D : score * 0.35D;
                attackSpeed = score * 0.18D;
                rangedDamagePercent = score * 8;
                projectileSpeedPercent = score * 4;
                durabilityPercent = score * 8;
            } else if (shieldItem) {
                shieldBlockPercent = score * 8;
                durabilityPercent = score * 10;
                // Positive scores give max(1, ceil(score / 2)) armor, so score 1 gives 1 and score
                // 5 gives 3; shields get no armor on negative scores.
                armor = score > 0 ? Math.max(1.0D, Math.ceil(score / 2.0D)) : 0.0D;
            } else if (armorItem) {
                // Negative armor uses floor(score / 3), so -7 gives -3. Toughness is (score - 1)
                // times 0.5 when positive (score 5 gives 2.0) and score times 0.2 when negative;
                // knockback starts at score 4, with 0.03 per point above 3.
                armor = score > 0 ? Math.max(1.0D, Math.ceil(score / 2.0D)) : Math.floor(score / 3.0D);
                toughness = score > 0 ? Math.max(0.0D, (score - 1) * 0.50D) : score * 0.20D;
                knockback = score >= 4 ? 0.03D * (score - 3) : 0.0D;
            } else {
                // Herramientas y armas melee: velocidad minera y dano.
                attackDamage = score > 0 ? score * 0.50D : score * 0.35D;
                attackSpeed = score * 0.18D;
                miningPercent = score * 8;
            }

            // Floored at 0.25; score -8 gives -64% and 0.36, score 5 gives +40% and 1.4.
            float miningMult = Math.max(0.25F, 1.0F + (miningPercent / 100.0F));
            return new ReforgeStats(
                    attackDamage,
                    attackSpeed,
                    miningPercent,
                    miningMult,
                    durabilityPercent,
                    armor,
                    toughness,
                    knockback,
                    rangedDamagePercent,
                    projectileSpeedPercent,
                    drawSpeedPercent,
                    shieldBlockPercent
            );
        }

        /**
         * The multiplier is 1.0, not 0, so empty stats leave mining speed unchanged.
         */
        private static ReforgeStats empty() {
            return new ReforgeStats(0.0D, 0.0D, 0, 1.0F, 0, 0.0D, 0.0D, 0.0D, 0, 0, 0, 0);
        }
    }

    /**
     * A weapon's ranged damage and projectile speed percents plus the game time they were read,
     * used by the 5-tick and 100-tick windows.
     */
    private record RangedShotData(int damagePercent, int velocityPercent, long gameTime) {
        static RangedShotData from(ItemStack stack, long gameTime) {
            return new RangedShotData(
                    getIntTag(stack, TAG_RANGED_DAMAGE_PERCENT),
                    getIntTag(stack, TAG_PROJECTILE_SPEED_PERCENT),
                    gameTime
            );
        }

        /**
         * A weapon whose two percents are both 0 is never stored or applied.
         */
        boolean hasEffect() {
            return damagePercent != 0 || velocityPercent != 0;
        }
    }

    /**
     * id is sent to the client in the dice roll packet; the two critical values share id 4 and the
     * same sound but differ in pitch, and sound and pitch play at the roller's position.
     */
    private enum RollOutcome {
        FUMBLE(0, SoundEvents.f_12018_, 0.65F),
        DISADVANTAGE(1, SoundEvents.f_11668_, 0.8F),
        NORMAL(2, SoundEvents.f_11871_, 1.0F),
        ADVANTAGE(3, SoundEvents.f_12275_, 1.15F),
        CRITICAL_BONUS(4, SoundEvents.f_12496_, 1.20F),
        CRITICAL_UPGRADE(4, SoundEvents.f_12496_, 1.35F);

        final int id;
        final SoundEvent sound;
        final float pitch;

        RollOutcome(int id, SoundEvent sound, float pitch) {
            this.id = id;
            this.sound = sound;
            this.pitch = pitch;
        }

        /**
         * Uses the quality's display name as the reforge name.
         */
        Component message(int roll, ReforgeQuality quality) {
            return message(roll, quality, quality.displayName);
        }

        /**
         * Critical outcomes print a fixed [20], and NORMAL falls through to the default branch,
         * which prints the plain normal-craft line.
         */
        Component message(int roll, ReforgeQuality quality, String reforgeName) {
            return switch (this) {
                case FUMBLE -> Component.m_237113_("CraftRoll ").m_130940_(ChatFormatting.DARK_GRAY)
                        .m_7220_(Component.m_237113_("[" + roll + "] ").m_130940_(ChatFormatting.DARK_RED))
                        .m_7220_(Component.m_237113_("Pifia. El item se rompio.").m_130940_(ChatFormatting.RED));
                case DISADVANTAGE -> Component.m_237113_("CraftRoll ").m_130940_(ChatFormatting.DARK_GRAY)
                        .m_7220_(Component.m_237113_("[" + roll + "] ").m_130940_(quality.color))
                        .m_7220_(Component.m_237113_("Reforja mala: " + reforgeName).m_130940_(quality.color));
                case ADVANTAGE -> Component.m_237113_("CraftRoll ").m_130940_(ChatFormatting.DARK_GRAY)
                        .m_7220_(Component.m_237113_("[" + roll + "] ").m_130940_(quality.color))
                        .m_7220_(Component.m_237113_("Reforja buena: " + reforgeName).m_130940_(quality.color));
                case CRITICAL_BONUS, CRITICAL_UPGRADE -> Component.m_237113_("CraftRoll ").m_130940_(ChatFormatting.DARK_GRAY)
                        .m_7220_(Component.m_237113_("[20] ").m_130940_(ChatFormatting.GOLD))
                        .m_7220_(Component.m_237113_("Reforja legendaria: " + reforgeName).m_130940_(ChatFormatting.GOLD));
                default -> Component.m_237113_("CraftRoll ").m_130940_(ChatFormatting.DARK_GRAY)
                        .m_7220_(Component.m_237113_("[" + roll + "] ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("Crafteo normal.").m_130940_(ChatFormatting.WHITE));
            };
        }
    }
}
