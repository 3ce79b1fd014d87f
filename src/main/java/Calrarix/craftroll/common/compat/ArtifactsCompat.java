/*
 * Server-side compatibility for the artifacts mod, driven by each player's tick. The mod's game
 * rules are rewritten through reflection to the configured multiples of their original values, and
 * those originals are cached so they can be written back. Equipped curios whose ids are on the
 * disabled list are taken out of their slots. Attribute penalties are then set in proportion to
 * how many artifacts are still equipped. The originals cache, signature and timestamp are static
 * and shared by all players; they throttle rule writes and are reset when the server stops, and
 * when compatibility is off or the mod is absent every tick restores the rules and strips the
 * penalties.
 */
package Calrarix.craftroll.common.compat;

import Calrarix.craftroll.Config;
import Calrarix.craftroll.Craftroll;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the craftroll mod id, so the static handlers below receive
 * player tick, logout and server-stopping events without an instance.
 */
@Mod.EventBusSubscriber(modid = "craftroll")
public final class ArtifactsCompat {
    /**
     * Namespace used both to recognise artifact items and to qualify bare ids in the disabled
     * list.
     */
    private static final String ARTIFACTS_MODID = "artifacts";
    /**
     * Persistent-data key holding the game time of the last block message, used to rate-limit
     * those messages per player.
     */
    private static final String LAST_BLOCK_MESSAGE_TAG = "CraftRollLastArtifactBlockMessage";

    /**
     * Fixed UUIDs let syncModifier and removeModifier find the same penalty modifier again on
     * later ticks instead of stacking new ones; each attribute gets its own UUID.
     */
    private static final UUID ARTIFACT_MOVEMENT_PENALTY_UUID =
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9501");
    private static final UUID ARTIFACT_ATTACK_PENALTY_UUID =
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9502");
    private static final UUID ARTIFACT_HEALTH_PENALTY_UUID =
            UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9503");

    /**
     * The fallbacks are used only when a rule wrapper's get() returns something that is not a
     * Number, so the multipliers still have a base to scale.
     */
    private static final double FALLBACK_RUNNING_SHOES_SPEED_BONUS = 0.4;
    private static final double FALLBACK_CRYSTAL_HEART_HEALTH_BONUS = 10;
    private static final double FALLBACK_POWER_GLOVE_DAMAGE_BONUS = 4;
    private static final double FALLBACK_VAMPIRIC_GLOVE_ABSORPTION_RATIO = 0.2;
    private static final double FALLBACK_FLAME_PENDANT_STRIKE_CHANCE = 0.4;
    private static final double FALLBACK_SHOCK_PENDANT_STRIKE_CHANCE = 0.25;
    private static final double FALLBACK_THORN_PENDANT_STRIKE_CHANCE = 0.5;

    /**
     * Rule values captured before the first override, keyed by ModGameRules field name; restores
     * read from here, and the map is cleared once everything is written back.
     */
    private static final Map<String, OriginalRuleValue> ORIGINAL_RULE_VALUES = new HashMap<>();
    /**
     * The empty string never equals a built signature, which always contains separators, so the
     * first call after start or reset always applies.
     */
    private static String lastAppliedSignature = "";
    /**
     * Starting at -200 means a call at game time 0 sees a gap of 200, already past the 100-tick
     * window.
     */
    private static long lastReflectionApplyGameTime = -200;

    private ArtifactsCompat() {
    }

    public static boolean isArtifactsLoaded() {
        return ModList.get().isLoaded(ARTIFACTS_MODID);
    }

    /**
     * Lowest priority lets other subscribers of this event run before it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work happens once per tick, in the END phase; the second check also ends the call early.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // With compatibility off or the mod absent, earlier overrides and penalties are undone;
        // restoring does nothing once the cache is empty, and removal only touches modifiers that
        // are present.
        if (!Config.artifactsCompatibilityEnabled || !isArtifactsLoaded()) {
            restoreArtifactsRulesIfNeeded();
            removePenaltyModifiers(player);
            return;
        }

        // Rules are global rather than per player, so this call throttles itself instead of
        // running in full for every player each tick.
        applyConfiguredArtifactsRules(player.m_9236_().m_46467_());
        List<CraftRollCuriosCompat.EquippedCurioStack> equippedArtifacts =
                CraftRollCuriosCompat.findEquippedCurios(player, ArtifactsCompat::isArtifactStack);
        blockDisabledArtifacts(player, equippedArtifacts);
        // Blocking may have emptied slots, so the curios are scanned again and the penalties count
        // only artifacts still equipped.
        equippedArtifacts = CraftRollCuriosCompat.findEquippedCurios(player, ArtifactsCompat::isArtifactStack);
        syncExtraArtifactPenalties(player, equippedArtifacts.size());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Penalties are stripped on logout so the player does not keep them outside the tick loop
        // that maintains them.
        if (event.getEntity() instanceof ServerPlayer player) {
            removePenaltyModifiers(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Writes the captured rule values back and resets the throttle, so the next server start
        // recaptures originals and reapplies from scratch.
        restoreArtifactsRulesIfNeeded();
        lastAppliedSignature = "";
        lastReflectionApplyGameTime = -200;
    }

    /**
     * Only the namespace is compared, so any item whose id resolves under "artifacts" counts,
     * whichever lookup produced the id.
     */
    private static boolean isArtifactStack(ItemStack stack) {
        ResourceLocation id = getItemId(stack);
        return id != null && ARTIFACTS_MODID.equals(id.m_135827_());
    }

    private static void blockDisabledArtifacts(
            ServerPlayer player,
            List<CraftRollCuriosCompat.EquippedCurioStack> equippedArtifacts
    ) {
        Set<String> disabledIds = normalizedDisabledArtifactIds();
        // An empty disabled list skips the scan entirely.
        if (disabledIds.isEmpty()) {
            return;
        }

        for (CraftRollCuriosCompat.EquippedCurioStack ref : equippedArtifacts) {
            ResourceLocation id = getItemId(ref.stack());
            if (id == null || !disabledIds.contains(id.toString())) {
                continue;
            }

            // `returned` is taken before the slot changes; if setStack reports failure, nothing
            // else happens, so the item is neither messaged about nor added to the inventory.
            ItemStack returned = ref.stack().m_41777_();
            if (ref.setStack(ItemStack.f_41583_)) {
                sendBlockedArtifactMessage(player, returned);
                player.m_150109_().m_150079_(returned);
                player.f_36095_.m_38946_();
            }
        }
    }

    /**
     * Resolves the id in two stages: the Forge item registry found by reflection, then the
     * description id. Null or empty stacks give null, and any throwable in either stage moves on
     * to the next stage or yields null instead of reaching the tick handler.
     */
    private static ResourceLocation getItemId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }

        try {
            Item item = stack.m_41720_();
            ResourceLocation registryId = getForgeRegistryItemIdReflectively(item);
            if (registryId != null) {
                return registryId;
            }
        } catch (Throwable ignored) {
            // Fall back to the translation key below.
        }

        try {
            return getArtifactIdFromDescriptionId(stack);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * ForgeRegistries.ITEMS is looked up by name, and the first public one-argument getKey that
     * returns non-null decides the result; a ResourceLocation is returned as is and anything else
     * is parsed from its text. Any exception, including an argument mismatch on a getKey overload,
     * ends the search with null.
     */
    private static ResourceLocation getForgeRegistryItemIdReflectively(Item item) {
        if (item == null) {
            return null;
        }
        try {
            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Field itemsField = forgeRegistries.getField("ITEMS");
            Object itemRegistry = itemsField.get(null);
            if (itemRegistry == null) {
                return null;
            }
            for (Method method : itemRegistry.getClass().getMethods()) {
                if ("getKey".equals(method.getName()) && method.getParameterCount() == 1) {
                    Object value = method.invoke(itemRegistry, item);
                    if (value instanceof ResourceLocation location) {
                        return location;
                    }
                    if (value != null) {
                        return parseResourceLocation(value.toString());
                    }
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        return null;
    }

    /**
     * Example: "item.artifacts.running_shoes" gives artifacts:running_shoes, and
     * "item.artifacts.a.b" gives artifacts:a_b, because the path is lowercased and its dots and
     * spaces become underscores. Description ids from other namespaces give null.
     */
    private static ResourceLocation getArtifactIdFromDescriptionId(ItemStack stack) {
        String descriptionId = stack.m_41778_();
        String prefix = "item." + ARTIFACTS_MODID + ".";
        if (!descriptionId.startsWith(prefix)) {
            return null;
        }

        String path = descriptionId.substring(prefix.length()).trim().toLowerCase(Locale.ROOT)
                .replace('.', '_')
                .replace(' ', '_');
        if (path.isEmpty()) {
            return null;
        }
        return new ResourceLocation(ARTIFACTS_MODID, path);
    }

    /**
     * The colon may be neither first nor last: "artifacts:x" parses, while ":x" and "artifacts:"
     * give null. The text is lowercased first, and only the first colon splits it.
     */
    private static ResourceLocation parseResourceLocation(String raw) {
        if (raw == null) {
            return null;
        }

        String value = raw.trim().toLowerCase(Locale.ROOT);
        int separator = value.indexOf(':');
        if (separator <= 0 || separator >= value.length() - 1) {
            return null;
        }
        return new ResourceLocation(value.substring(0, separator), value.substring(separator + 1));
    }

    /**
     * Example: " Running_Shoes " becomes "artifacts:running_shoes" and "minecraft:stick" stays as
     * it is; null or blank entries are skipped, and duplicates collapse in the set.
     */
    private static Set<String> normalizedDisabledArtifactIds() {
        Set<String> ids = new HashSet<>();
        for (String configured : Config.artifactsDisabledArtifacts) {
            if (configured == null || configured.isBlank()) {
                continue;
            }
            String value = configured.trim().toLowerCase(Locale.ROOT);
            if (!value.contains(":")) {
                value = ARTIFACTS_MODID + ":" + value;
            }
            ids.add(value);
        }
        return ids;
    }

    private static void sendBlockedArtifactMessage(ServerPlayer player, ItemStack stack) {
        CompoundTag persistentData = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long last = persistentData.m_128454_(LAST_BLOCK_MESSAGE_TAG);
        // At most one message per 40 game ticks per player; blocking still happens in between, and
        // only the message is skipped.
        if (now - last < 40) {
            return;
        }

        persistentData.m_128356_(LAST_BLOCK_MESSAGE_TAG, now);
        player.m_5661_(
                Component.m_237113_("CraftRoll bloqueo el artefacto " + stack.m_41786_().getString() + " y lo devolvio al inventario."),
                true
        );
    }

    /**
     * Each penalty scales linearly with the count: a movement penalty of 0.05 per artifact with
     * three equipped gives -0.15 under MULTIPLY_TOTAL, while attack and health use ADDITION, so
     * 1.0 per artifact with three equipped subtracts 3.0. A disabled flag or a zero count removes
     * all three instead.
     */
    private static void syncExtraArtifactPenalties(ServerPlayer player, int equippedArtifactCount) {
        if (!Config.artifactsEnableExtraPenalty || equippedArtifactCount <= 0) {
            removePenaltyModifiers(player);
            return;
        }

        syncModifier(
                player,
                Attributes.f_22279_,
                ARTIFACT_MOVEMENT_PENALTY_UUID,
                "CraftRoll Artifacts movement penalty",
                -Config.artifactsMovementSpeedPenaltyPerArtifact * equippedArtifactCount,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        syncModifier(
                player,
                Attributes.f_22281_,
                ARTIFACT_ATTACK_PENALTY_UUID,
                "CraftRoll Artifacts attack penalty",
                -Config.artifactsAttackDamagePenaltyPerArtifact * equippedArtifactCount,
                AttributeModifier.Operation.ADDITION
        );
        syncModifier(
                player,
                Attributes.f_22276_,
                ARTIFACT_HEALTH_PENALTY_UUID,
                "CraftRoll Artifacts health penalty",
                -Config.artifactsMaxHealthPenaltyPerArtifact * equippedArtifactCount,
                AttributeModifier.Operation.ADDITION
        );

        // Once the health modifier lowers the value read by m_21233_, the value from m_21223_ is
        // brought down to match so it does not stay above it.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Keeps at most one modifier per UUID on the attribute. Amounts within 1e-10 of zero remove
     * it, an identical operation and amount leaves it untouched so unchanged ticks cost nothing,
     * and any other change replaces it. A player without the attribute is skipped.
     */
    private static void syncModifier(
            ServerPlayer player,
            Attribute attribute,
            UUID uuid,
            String name,
            double amount,
            AttributeModifier.Operation operation
    ) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }

        AttributeModifier existing = instance.m_22111_(uuid);

        if (Math.abs(amount) < 1.0E-10) {
            if (existing != null) {
                instance.m_22120_(uuid);
            }
            return;
        }

        if (existing != null) {
            boolean sameOperation = existing.m_22217_() == operation;
            boolean sameAmount = Math.abs(existing.m_22218_() - amount) < 1.0E-10;
            if (sameOperation && sameAmount) {
                return;
            }
            // The old modifier is removed first so the new one is never added alongside another
            // with the same UUID.
            instance.m_22120_(uuid);
        }

        instance.m_22118_(new AttributeModifier(uuid, name, amount, operation));
    }

    private static void removePenaltyModifiers(ServerPlayer player) {
        removeModifier(player, Attributes.f_22279_, ARTIFACT_MOVEMENT_PENALTY_UUID);
        removeModifier(player, Attributes.f_22281_, ARTIFACT_ATTACK_PENALTY_UUID);
        removeModifier(player, Attributes.f_22276_, ARTIFACT_HEALTH_PENALTY_UUID);

        // Applies the same clamp as after syncing, because removing the health modifier changes
        // the upper value.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    private static void removeModifier(Player player, Attribute attribute, UUID uuid) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null && instance.m_22111_(uuid) != null) {
            instance.m_22120_(uuid);
        }
    }

    /**
     * Reapplies every override when the config signature changes, and otherwise at most every 100
     * game ticks. Bases come from the cached originals, so the multipliers never compound: a
     * captured 0.4 with a multiplier of 1.5 writes 0.6 on every pass, never 0.9.
     */
    private static void applyConfiguredArtifactsRules(long gameTime) {
        String signature = buildConfigSignature();
        if (signature.equals(lastAppliedSignature) && gameTime - lastReflectionApplyGameTime < 100) {
            return;
        }

        // The throttle state is updated before the reflective work, so after a failure the next
        // attempt waits for the window to pass or for the config to change.
        lastAppliedSignature = signature;
        lastReflectionApplyGameTime = gameTime;

        try {
            double baseRunningShoes = getOriginalDoubleRuleValue("RUNNING_SHOES_SPEED_BONUS", FALLBACK_RUNNING_SHOES_SPEED_BONUS);
            // Integer rules are rounded after scaling: a base of 10 with a multiplier of 1.25
            // gives Math.round(12.5) = 13.
            double baseCrystalHeart = getOriginalIntegerRuleValue("CRYSTAL_HEART_HEALTH_BONUS", FALLBACK_CRYSTAL_HEART_HEALTH_BONUS);
            double basePowerGlove = getOriginalIntegerRuleValue("POWER_GLOVE_ATTACK_DAMAGE_BONUS", FALLBACK_POWER_GLOVE_DAMAGE_BONUS);
            double baseVampiricRatio = getOriginalDoubleRuleValue("VAMPIRIC_GLOVE_ABSORPTION_RATIO", FALLBACK_VAMPIRIC_GLOVE_ABSORPTION_RATIO);
            double baseFlameChance = getOriginalDoubleRuleValue("FLAME_PENDANT_STRIKE_CHANCE", FALLBACK_FLAME_PENDANT_STRIKE_CHANCE);
            double baseShockChance = getOriginalDoubleRuleValue("SHOCK_PENDANT_STRIKE_CHANCE", FALLBACK_SHOCK_PENDANT_STRIKE_CHANCE);
            double baseThornChance = getOriginalDoubleRuleValue("THORN_PENDANT_STRIKE_CHANCE", FALLBACK_THORN_PENDANT_STRIKE_CHANCE);

            setDoubleRuleValue("RUNNING_SHOES_SPEED_BONUS", baseRunningShoes * Config.artifactsRunningShoesSpeedMultiplier);
            setIntegerRuleValue("CRYSTAL_HEART_HEALTH_BONUS", Math.round(baseCrystalHeart * Config.artifactsCrystalHeartHealthMultiplier));
            setIntegerRuleValue("POWER_GLOVE_ATTACK_DAMAGE_BONUS", Math.round(basePowerGlove * Config.artifactsPowerGloveDamageMultiplier));
            setDoubleRuleValue("VAMPIRIC_GLOVE_ABSORPTION_RATIO", baseVampiricRatio * Config.artifactsVampiricGloveHealingMultiplier);
            setDoubleRuleValue("FLAME_PENDANT_STRIKE_CHANCE", baseFlameChance * Config.artifactsFlamePendantChanceMultiplier);
            // The lightning flag takes precedence over the multiplier and writes a chance of 0.
            setDoubleRuleValue(
                    "SHOCK_PENDANT_STRIKE_CHANCE",
                    Config.artifactsDisableShockPendantLightning
                            ? 0.0
                            : baseShockChance * Config.artifactsShockPendantChanceMultiplier
            );
            setDoubleRuleValue("THORN_PENDANT_STRIKE_CHANCE", baseThornChance * Config.artifactsThornPendantChanceMultiplier);

            // When a flag is cleared, the captured original is written back; if it was never
            // captured, the rule is left alone.
            if (Config.artifactsDisableUmbrellaShield) {
                setBooleanRuleValue("UMBRELLA_IS_SHIELD", false);
            } else {
                restoreRuleIfCaptured("UMBRELLA_IS_SHIELD");
            }
            if (Config.artifactsDisableUmbrellaGlider) {
                setBooleanRuleValue("UMBRELLA_IS_GLIDER", false);
            } else {
                restoreRuleIfCaptured("UMBRELLA_IS_GLIDER");
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            Craftroll.LOGGER.warn(
                    "CraftRoll no pudo aplicar compatibilidad avanzada con Artifacts. Se omitiran los overrides hasta el siguiente intento.",
                    exception
            );
        }
    }

    /**
     * Covers only the values that applyConfiguredArtifactsRules uses; the penalty amounts and the
     * disabled list are read directly each tick and need no throttling.
     */
    private static String buildConfigSignature() {
        return Config.artifactsRunningShoesSpeedMultiplier
                + ";" + Config.artifactsCrystalHeartHealthMultiplier
                + ";" + Config.artifactsPowerGloveDamageMultiplier
                + ";" + Config.artifactsVampiricGloveHealingMultiplier
                + ";" + Config.artifactsFlamePendantChanceMultiplier
                + ";" + Config.artifactsShockPendantChanceMultiplier
                + ";" + Config.artifactsThornPendantChanceMultiplier
                + ";" + Config.artifactsDisableShockPendantLightning
                + ";" + Config.artifactsDisableUmbrellaShield
                + ";" + Config.artifactsDisableUmbrellaGlider;
    }

    /**
     * Returns the cached value when a DOUBLE entry exists; otherwise reads the rule's get(),
     * caches the result and returns it. A cached entry of another kind is overwritten.
     */
    private static double getOriginalDoubleRuleValue(String fieldName, double fallback) throws ReflectiveOperationException {
        OriginalRuleValue original = ORIGINAL_RULE_VALUES.get(fieldName);
        if (original != null && original.kind() == RuleKind.DOUBLE && original.value() instanceof Number number) {
            return number.doubleValue();
        }

        Object wrapper = getArtifactsRuleField(fieldName);
        Object value = invokeNoArgs(wrapper, "get");
        double captured = value instanceof Number currentNumber ? currentNumber.doubleValue() : fallback;
        ORIGINAL_RULE_VALUES.put(fieldName, new OriginalRuleValue(RuleKind.DOUBLE, captured));
        return captured;
    }

    /**
     * The captured value is cached rounded to a long, but the unrounded double is returned for
     * this first use.
     */
    private static double getOriginalIntegerRuleValue(String fieldName, double fallback) throws ReflectiveOperationException {
        OriginalRuleValue original = ORIGINAL_RULE_VALUES.get(fieldName);
        if (original != null && original.kind() == RuleKind.INTEGER && original.value() instanceof Number number) {
            return number.doubleValue();
        }

        Object wrapper = getArtifactsRuleField(fieldName);
        Object value = invokeNoArgs(wrapper, "get");
        double captured = value instanceof Number currentNumber ? currentNumber.doubleValue() : fallback;
        ORIGINAL_RULE_VALUES.put(fieldName, new OriginalRuleValue(RuleKind.INTEGER, Math.round(captured)));
        return captured;
    }

    /**
     * Called only from setBooleanRuleValue, with the value about to be written as the fallback.
     */
    private static boolean getOriginalBooleanRuleValue(String fieldName, boolean fallback) throws ReflectiveOperationException {
        OriginalRuleValue original = ORIGINAL_RULE_VALUES.get(fieldName);
        if (original != null && original.kind() == RuleKind.BOOLEAN && original.value() instanceof Boolean bool) {
            return bool;
        }

        Object wrapper = getArtifactsRuleField(fieldName);
        Object value = invokeNoArgs(wrapper, "get");
        boolean captured = value instanceof Boolean currentBool ? currentBool : fallback;
        ORIGINAL_RULE_VALUES.put(fieldName, new OriginalRuleValue(RuleKind.BOOLEAN, captured));
        return captured;
    }

    /**
     * Double rules are written through their integerValue wrapper as the rounded product of the
     * value and its factor; with a factor of 100, 0.6 becomes 60 before any multiplier division.
     */
    private static void setDoubleRuleValue(String fieldName, double value) throws ReflectiveOperationException {
        Object doubleWrapper = getArtifactsRuleField(fieldName);
        Object integerWrapper = invokeNoArgs(doubleWrapper, "integerValue");
        double factor = ((Number) invokeNoArgs(doubleWrapper, "factor")).doubleValue();
        setIntegerWrapperToFinalValue(integerWrapper, Math.round(value * factor));
    }

    private static void setIntegerRuleValue(String fieldName, long finalValue) throws ReflectiveOperationException {
        Object integerWrapper = getArtifactsRuleField(fieldName);
        setIntegerWrapperToFinalValue(integerWrapper, finalValue);
    }

    private static void setBooleanRuleValue(String fieldName, boolean value) throws ReflectiveOperationException {
        // Called only for its side effect: the original is captured before update overwrites it.
        getOriginalBooleanRuleValue(fieldName, value);
        Object booleanWrapper = getArtifactsRuleField(fieldName);
        // getDeclaredMethod searches only the wrapper's own class, and setAccessible allows a
        // non-public update to be called.
        Method update = booleanWrapper.getClass().getDeclaredMethod("update", boolean.class);
        update.setAccessible(true);
        update.invoke(booleanWrapper, value);
    }

    /**
     * Does nothing when nothing was captured, or when the mod is absent and its classes cannot be
     * reflected. Clearing afterwards makes the next apply recapture from the restored values.
     */
    private static void restoreArtifactsRulesIfNeeded() {
        if (ORIGINAL_RULE_VALUES.isEmpty() || !isArtifactsLoaded()) {
            return;
        }

        for (String fieldName : Set.copyOf(ORIGINAL_RULE_VALUES.keySet())) {
            restoreRuleIfCaptured(fieldName);
        }
        ORIGINAL_RULE_VALUES.clear();
    }

    /**
     * Errors are logged per field and swallowed, so one failing rule does not stop the others
     * being restored. Double originals pass back through setDoubleRuleValue and are rescaled by
     * the factor exactly as overrides are.
     */
    private static void restoreRuleIfCaptured(String fieldName) {
        OriginalRuleValue original = ORIGINAL_RULE_VALUES.get(fieldName);
        if (original == null) {
            return;
        }

        try {
            switch (original.kind()) {
                case DOUBLE -> setDoubleRuleValue(fieldName, ((Number) original.value()).doubleValue());
                case INTEGER -> setIntegerRuleValue(fieldName, ((Number) original.value()).longValue());
                case BOOLEAN -> setBooleanRuleValueWithoutCapturing(fieldName, (Boolean) original.value());
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            Craftroll.LOGGER.warn("CraftRoll no pudo restaurar el valor original de Artifacts para {}.", fieldName, exception);
        }
    }

    /**
     * Performs the same write as setBooleanRuleValue without the capture, so restoring leaves the
     * cache untouched.
     */
    private static void setBooleanRuleValueWithoutCapturing(String fieldName, boolean value) throws ReflectiveOperationException {
        Object booleanWrapper = getArtifactsRuleField(fieldName);
        Method update = booleanWrapper.getClass().getDeclaredMethod("update", boolean.class);
        update.setAccessible(true);
        update.invoke(booleanWrapper, value);
    }

    /**
     * Converts a final value to the stored one by dividing by the wrapper's multiplier, rounding
     * and clamping to [0, max]. For example, 13 with a multiplier of 2 stores Math.round(6.5) = 7,
     * and -3 stores 0. A multiplier of 0 skips the division, and unreadable fields fall back to 1
     * and Integer.MAX_VALUE, meaning no scaling and no cap.
     */
    private static void setIntegerWrapperToFinalValue(Object integerWrapper, long requestedFinalValue)
            throws ReflectiveOperationException {
        int multiplier = getPrivateInt(integerWrapper, "multiplier", 1);
        int max = getPrivateInt(integerWrapper, "max", Integer.MAX_VALUE);
        long raw = multiplier == 0 ? requestedFinalValue : Math.round((double) requestedFinalValue / multiplier);
        raw = Math.max(0, Math.min(max, raw));

        Method update = integerWrapper.getClass().getDeclaredMethod("update", int.class);
        update.setAccessible(true);
        // After the clamp, raw lies between 0 and an int max, so the cast keeps its value.
        update.invoke(integerWrapper, (int) raw);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; any failure
     * returns the fallback.
     */
    private static int getPrivateInt(Object target, String fieldName, int fallback) {
        try {
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * ModGameRules is resolved by name on each call, so the class only has to exist when a rule is
     * touched. The field must be public, and it is read with a null receiver, so it must be
     * static.
     */
    private static Object getArtifactsRuleField(String fieldName) throws ReflectiveOperationException {
        Class<?> modGameRules = Class.forName("artifacts.registry.ModGameRules");
        Field field = modGameRules.getField(fieldName);
        return field.get(null);
    }

    /**
     * getMethod finds public methods only, including inherited ones.
     */
    private static Object invokeNoArgs(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }

    /**
     * Each cache entry carries a kind so the getters and restoreRuleIfCaptured pick the matching
     * write path.
     */
    private enum RuleKind {
        DOUBLE,
        INTEGER,
        BOOLEAN
    }

    /**
     * value is a Double, a Long or a Boolean, matching DOUBLE, INTEGER and BOOLEAN as stored by
     * the three capture methods.
     */
    private record OriginalRuleValue(RuleKind kind, Object value) {
    }
}
