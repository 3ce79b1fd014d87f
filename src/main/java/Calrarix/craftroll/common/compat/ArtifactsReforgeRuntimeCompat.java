/*
 * Applies reforge rolls stored in the NBT of equipped Artifacts curios to players on the logical
 * server, through Forge event handlers. On each player update, processArtifactPlayer reads the
 * equipped stacks through several Curios paths, folds their rolls and resonance into one
 * ArtifactResonanceStats, caches it per player and syncs transient attribute modifiers, effects,
 * air supply, food and nearby creepers from it. Effect, fall and hurt handlers react on their own,
 * using the most extreme equipped roll of one artifact. Per-player state lives in static maps
 * keyed by playerKey, and game access goes through reflection helpers that fall back instead of
 * throwing.
 */
package Calrarix.craftroll.common.compat;

import Calrarix.craftroll.Config;
import Calrarix.craftroll.Craftroll;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "craftroll")
public final class ArtifactsReforgeRuntimeCompat {
    /**
     * Both mods are checked through ModList on each call; together with
     * Config.artifactsCompatibilityEnabled they gate all per-player processing, and
     * isArtifactStack uses ARTIFACTS_MODID as the registry namespace prefix.
     */
    private static final String ARTIFACTS_MODID = "artifacts";
    private static final String CURIOS_MODID = "curios";

    /**
     * NBT keys on a reforged stack. A stack counts as reforged when it carries
     * TAG_ARTIFACT_REFORGE or TAG_ROLL. A missing roll reads as 10, which every switch table here
     * sends to its default case, and a roll of 1 or a true TAG_ARTIFACT_OFFLINE marks the stack
     * offline.
     */
    private static final String TAG_ROLL = "CraftRollRoll";
    private static final String TAG_LOW_ROLL_CURSE = "CraftRollLowRollCurse";
    private static final String TAG_ARTIFACT_REFORGE = "CraftRollArtifactReforge";
    private static final String TAG_ARTIFACT_RESONANCE = "CraftRollArtifactResonance";
    private static final String TAG_ARTIFACT_OFFLINE = "CraftRollArtifactOffline";
    private static final String TAG_ARTIFACT_HEPHAESTUS_MARK = "CraftRollHephaestusMarked";

    /**
     * Effects renewed by refreshTimedEffect and refreshCurseEffect are re-added for
     * CURSE_DURATION_TICKS once the running instance drops to CURSE_REFRESH_BELOW_TICKS or less,
     * so the wearer keeps them between passes without a new instance every tick.
     * PANIC_SPEED_DURATION_TICKS is the length of the speed burst a high-roll Panic Necklace gives
     * when its wearer is hit.
     */
    private static final int CURSE_DURATION_TICKS = 80;
    private static final int PANIC_SPEED_DURATION_TICKS = 80;
    private static final int CURSE_REFRESH_BELOW_TICKS = 45;
    /**
     * Passed as the duration of the Bunny Hoppers jump effect; applyBunnyInfiniteJumpEffect treats
     * any negative current duration as an effect it need not renew.
     */
    private static final int BUNNY_INFINITE_JUMP_DURATION_TICKS = -1;

    /**
     * On dedicated servers, DEDICATED_SERVER_EMPTY_READ_GRACE is how many empty or inactive scans
     * in a row keep active cached stats (the third one clears them). The scan interval is the
     * minimum game-time gap between full Curios scans while active stats are cached.
     */
    private static final int DEDICATED_SERVER_EMPTY_READ_GRACE = 2;
    private static final int DEDICATED_SERVER_ARTIFACT_STATE_SCAN_INTERVAL_TICKS = 20;

    /**
     * Fixed UUIDs name each transient modifier, so syncAttributeModifier and
     * removeAttributeModifier find, compare and replace only the modifiers of this class on each
     * attribute instance.
     */
    private static final UUID RESONANCE_MOVE_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9601");
    private static final UUID RESONANCE_DAMAGE_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9602");
    private static final UUID RESONANCE_ARMOR_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9603");
    private static final UUID RESONANCE_HEALTH_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9604");
    private static final UUID RESONANCE_LUCK_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9605");

    private static final UUID ARTIFACT_SWIM_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9610");
    private static final UUID ARTIFACT_ATTACK_SPEED_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9611");
    private static final UUID ARTIFACT_KNOCKBACK_RESIST_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9612");
    private static final UUID ARTIFACT_STEP_HEIGHT_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9613");
    private static final UUID ARTIFACTS_CRYSTAL_HEART_UUID = UUID.fromString("99fa0537-90b9-481a-bc76-4650987faba3");
    /**
     * Subtracted from crystalHeartOverrideHealth in processArtifactPlayer, so the reforged total
     * becomes a delta: roll 18 gives 10 + 6 = 16, applied as a +6 max health modifier.
     */
    private static final double ARTIFACTS_CRYSTAL_HEART_BASE_HEALTH_BONUS = 10.0D;

    /**
     * Per-player runtime state keyed by playerKey. HEALTH_RESTORE_STATES holds health lost to a
     * negative max health modifier, RECENT_CRAFTROLL_THORNS the game time of the last reflected
     * hit per "target:owner" key, and the SNORKEL maps the dive state and the
     * "targetAir:oxygenPerTick" key last used to set the air supply.
     */
    private static final Map<String, HealthRestoreState> HEALTH_RESTORE_STATES = new HashMap<>();
    private static final Map<String, Long> RECENT_CRAFTROLL_THORNS = new HashMap<>();
    private static final Map<String, SnorkelAirState> SNORKEL_AIR_STATES = new HashMap<>();
    private static final Map<String, Boolean> SNORKEL_SUBMERGED_STATES = new HashMap<>();
    private static final Map<String, String> SNORKEL_OXYGEN_PRIME_KEYS = new HashMap<>();

    /**
     * BUNNY_FALL_DISTANCE_SNAPSHOT keeps the largest fall distance seen for low-roll Bunny Hoppers
     * wearers until onLivingFall consumes it; BUNNY_JUMP_OWNER_AMPLIFIER_BY_PLAYER holds the
     * amplifier of the jump effect this class added. The LAST_ARTIFACT maps cache the last stats
     * (stored as copies), the signature they came from, the count of consecutive empty reads and
     * the non-offline roll per registry id.
     */
    private static final Map<String, Float> BUNNY_FALL_DISTANCE_SNAPSHOT = new HashMap<>();
    private static final Map<String, Integer> BUNNY_JUMP_OWNER_AMPLIFIER_BY_PLAYER = new HashMap<>();
    private static final Map<String, ArtifactResonanceStats> LAST_ARTIFACT_STATS_BY_PLAYER = new HashMap<>();
    private static final Map<String, String> LAST_ARTIFACT_SIGNATURE_BY_PLAYER = new HashMap<>();
    private static final Map<String, Integer> LAST_ARTIFACT_EMPTY_READS_BY_PLAYER = new HashMap<>();
    private static final Map<String, Map<String, Integer>> LAST_ARTIFACT_ROLLS_BY_PLAYER = new HashMap<>();

    /**
     * Game time of the last full Curios scan, read by shouldDetectArtifactStateNow to space out
     * scans on dedicated servers.
     */
    private static final Map<String, Long> LAST_ARTIFACT_STATE_SCAN_TICK_BY_PLAYER = new HashMap<>();

    private ArtifactsReforgeRuntimeCompat() {
    }

    /**
     * Runs at HIGHEST priority in the START phase, so the fall distance is sampled before
     * lower-priority handlers of the same tick event run. Only rolls 2 to 9 are tracked, the same
     * range onLivingFall consumes. Merging with Math::max keeps the largest distance of the whole
     * fall: readings 1.5, 4.2 and 3.0 leave 4.2.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void captureBadBunnyFallDistanceBeforeArtifacts(TickEvent.PlayerTickEvent event) {
        try {
            if (!isStartPhase(event)) return;

            Object player = getFieldValue(event, "player");
            if (player == null) return;
            if (isClientSide(player)) return;
            if (!Config.artifactsCompatibilityEnabled) return;
            if (!isModLoaded(ARTIFACTS_MODID) || !isModLoaded(CURIOS_MODID)) return;

            int roll = getBestEquippedArtifactRoll(player, "bunny_hoppers");
            // A result of -1 means no matching reforged artifact; rolls of 10 and up carry no fall
            // drawback here.
            if (roll < 2 || roll >= 10) return;

            float fallDistance = getEntityFallDistance(player);
            if (fallDistance <= 0.0F) {
                // A fall that ended with no fall event (landing in water) leaves no snapshot behind.
                BUNNY_FALL_DISTANCE_SNAPSHOT.remove(playerKey(player));
                return;
            }

            BUNNY_FALL_DISTANCE_SNAPSHOT.merge(playerKey(player), fallDistance, Math::max);
        } catch (Throwable ignored) {
        }
    }

    /**
     * LOWEST priority lets other listeners of the same tick event run first, so what this handler
     * writes is applied after theirs for that phase.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        try {
            Object player = getFieldValue(event, "player");
            if (player == null) return;

            if (isClientSide(player)) return;

            boolean compatReady = Config.artifactsCompatibilityEnabled
                    && isModLoaded(ARTIFACTS_MODID)
                    && isModLoaded(CURIOS_MODID);

            // START only strips water breathing for Snorkel wearers; END runs the full artifact update.
            if (isStartPhase(event)) {
                // Rolls of 2 and up cover both the low and the high Snorkel tiers; no Snorkel
                // gives -1 and skips this.
                if (compatReady && getBestEquippedArtifactRoll(player, "snorkel") >= 2) {
                    disableSnorkelApnea(player);
                    removeSnorkelWaterBreathing(player);
                }
                return;
            }

            // Any phase text other than START or END does nothing.
            if (!isEndPhase(event)) return;

            processArtifactPlayer(player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * On a dedicated server each player gets an extra processArtifactPlayer pass from the living
     * tick; shouldDetectArtifactStateNow spaces out the Curios scans, so most of these passes
     * reapply cached stats. Other servers rely only on the player tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingTickAfterArtifacts(LivingEvent.LivingTickEvent event) {
        try {
            Object entity = event.getEntity();
            if (!(entity instanceof Player player)) return;
            if (isClientSide(player)) return;

            // Extra update pass, only for players on a dedicated server.
            if (!isDedicatedServerPlayer(player)) return;

            processArtifactPlayer(player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs processArtifactPlayer right after login so modifiers and effects are present before the
     * first tick; the usual early returns apply.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onArtifactPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Re-read the server-side equipment state on login.
        try {
            processArtifactPlayer(event.getEntity());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Order matters: removeAllResonance uses the jump-owner and health-restore entries, to remove
     * the owned jump effect and give back penalty health, and removeMultiplayerArtifactState
     * deletes them afterwards.
     */
    @SubscribeEvent
    public static void onArtifactPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drop this player's cached state and remove the runtime modifiers before they leave.
        try {
            Object player = event.getEntity();
            removeAllResonance(player);
            removeMultiplayerArtifactState(player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Full update for one player. It first settles on stats: fresh ones from a scan, cached ones
     * on a throttled or unreadable pass, or none, in which case it returns early or clears the
     * cache and modifiers. With stats chosen, every attribute modifier, effect and side system is
     * re-synced from them in a fixed order that ends with a health clamp.
     */
    private static void processArtifactPlayer(Object player) {
        try {
            if (player == null) return;
            if (isClientSide(player)) return;

            boolean compatReady = Config.artifactsCompatibilityEnabled
                    && isModLoaded(ARTIFACTS_MODID)
                    && isModLoaded(CURIOS_MODID);
            // With compatibility off or a mod missing, the cache, the owned jump effect and all
            // modifiers are removed on each pass, so turning the config flag off takes effect on
            // the next update.
            if (!compatReady) {
                clearCachedArtifactStats(player);
                removeBunnyInfiniteJumpEffect(player);
                removeAllResonance(player);
                return;
            }

            // Offline artifacts are moved out of the curio slots before the scan;
            // calculateArtifactSpecificStats also skips them if ejection fails.
            ejectOfflineArtifacts(player);

            // getCachedArtifactStats returns a copy, so nothing done to stats below touches the
            // cached object until cacheArtifactStats stores a new copy.
            ArtifactResonanceStats cachedStats = getCachedArtifactStats(player);
            boolean shouldDetectNow = shouldDetectArtifactStateNow(player, cachedStats);
            ArtifactResonanceStats stats;

            if (shouldDetectNow) {
                List<Object> artifactStacks = findEquippedArtifactStacks(player);
                // A null list means no Curios path answered and at least one threw; active cached
                // stats keep applying instead of switching off for that pass.
                if (artifactStacks == null) {
                    stats = cachedStats;
                    if (stats == null || !stats.hasActiveReforgedArtifact) {
                        // Curios could not be read and nothing usable is cached: leave everything as is.
                        return;
                    }
                } else {
                    // The signature lists every reforged stack, offline ones included, as
                    // id#roll#offline, so any change of artifact, roll or offline flag gives a new
                    // string and forces recalculation.
                    String signature = artifactSignature(artifactStacks);

                    // Rolls are recached on every scan, even when stats are reused below, so the
                    // event handlers' roll lookups follow the current equipment.
                    cacheArtifactRolls(player, artifactStacks);

                    // A blank signature means no equipped stack has a reforge tag. On a dedicated
                    // server with active cached stats, the first two such reads keep the old
                    // stats; the third, or any such read on another server, clears them and every
                    // modifier.
                    if (signature.isBlank()) {
                        if (!shouldKeepCachedArtifactStatsAfterEmptyRead(player, cachedStats)) {
                            clearCachedArtifactStats(player);
                            removeAllResonance(player);
                            return;
                        }
                        stats = cachedStats;
                    } else if (cachedStats != null && signature.equals(getCachedArtifactSignature(player))) {
                        stats = cachedStats;
                        cacheArtifactStats(player, stats, signature);
                    } else {
                        // Fresh stats without an active artifact (every reforged stack offline) go
                        // through the same empty-read grace as a blank signature.
                        stats = calculateArtifactSpecificStats(artifactStacks);
                        if (!stats.hasActiveReforgedArtifact) {
                            if (!shouldKeepCachedArtifactStatsAfterEmptyRead(player, cachedStats)) {
                                clearCachedArtifactStats(player);
                                removeAllResonance(player);
                                return;
                            }
                            stats = cachedStats;
                        } else {
                            cacheArtifactStats(player, stats, signature);
                            logArtifactDebug(player, "estado actualizado: " + signature);
                        }
                    }
                }
            } else {
                stats = cachedStats;
                if (stats == null || !stats.hasActiveReforgedArtifact) return;
            }

            if (stats.curse) {
                refreshCurseEffect(player, "WEAKNESS");
                refreshCurseEffect(player, "DIG_SLOWDOWN");
            }

            // Each total is clamped before syncing: three artifacts adding 0.25, 0.22 and 0.2
            // movement give 0.67, applied as 0.60 with MULTIPLY_TOTAL.
            syncAttributeModifier(player, "MOVEMENT_SPEED", RESONANCE_MOVE_UUID, clamp(stats.movementMultiplier, -0.45D, 0.60D), "CraftRoll artifact-specific speed resonance", "MULTIPLY_TOTAL");
            syncAttributeModifier(player, "ATTACK_DAMAGE", RESONANCE_DAMAGE_UUID, clamp(stats.attackDamageAddition, -8.0D, 12.0D), "CraftRoll artifact-specific damage resonance", "ADDITION");
            syncAttributeModifier(player, "ARMOR", RESONANCE_ARMOR_UUID, clamp(stats.armorAddition, -8.0D, 12.0D), "CraftRoll artifact-specific armor resonance", "ADDITION");

            // A reforged Crystal Heart replaces the health adjustment, relative to its base bonus.
            double finalHealthAdjustment = stats.maxHealthAddition;
            // The override replaces maxHealthAddition, including the Vampiric Glove share.
            // Example: a roll-2 heart gives 10 - 8 = 2, so the adjustment is 2 - 10 = -8. A value
            // within 0.0001 of zero counts as no heart.
            if (Math.abs(stats.crystalHeartOverrideHealth) > 0.0001D) {
                finalHealthAdjustment = stats.crystalHeartOverrideHealth - ARTIFACTS_CRYSTAL_HEART_BASE_HEALTH_BONUS;
            }

            // Health tracking brackets the MAX_HEALTH sync: beginHealthPenaltyTracking records
            // health before the cap drops, and finishHealthPenaltyTracking measures what the lower
            // cap took, so restoreHealthLostByMaxPenalty can give it back once the penalty is
            // gone.
            boolean hasNegativeHealthResonance = finalHealthAdjustment < -0.0001D;
            if (hasNegativeHealthResonance) {
                beginHealthPenaltyTracking(player);
            }
            syncAttributeModifier(player, "MAX_HEALTH", RESONANCE_HEALTH_UUID, clamp(finalHealthAdjustment, -24.0D, 24.0D), "CraftRoll artifact-specific health resonance", "ADDITION");
            if (hasNegativeHealthResonance) {
                finishHealthPenaltyTracking(player);
            } else {
                // No penalty any more: give back health lost to an earlier max health penalty.
                restoreHealthLostByMaxPenalty(player);
            }
            // Called on every pass but only updates an existing HEALTH_RESTORE_STATES entry; after
            // a restore the entry is gone, so nothing is recorded until the next penalty.
            recordLastSeenHealth(player);
            // Luck collects per-artifact luck, 1.0 for each roll-20 or Hephaestus-marked stack and
            // 10% of a positive total resonance.
            syncAttributeModifier(player, "LUCK", RESONANCE_LUCK_UUID, clamp(stats.luckAddition, -3.0D, 12.0D), "CraftRoll Hephaestus artifact luck", "ADDITION");

            // SWIM_SPEED and STEP_HEIGHT_ADDITION resolve through getAttribute's Forge fallbacks
            // when no vanilla Attributes field has that name; if nothing resolves,
            // syncAttributeModifier skips the attribute.
            syncAttributeModifier(player, "SWIM_SPEED", ARTIFACT_SWIM_UUID, clamp(stats.swimSpeedMultiplier, -0.60D, 0.80D), "CraftRoll artifact-specific swim resonance", "MULTIPLY_TOTAL");
            syncAttributeModifier(player, "ATTACK_SPEED", ARTIFACT_ATTACK_SPEED_UUID, clamp(stats.attackSpeedAddition, -3.0D, 4.0D), "CraftRoll artifact-specific attack speed resonance", "ADDITION");
            syncAttributeModifier(player, "KNOCKBACK_RESISTANCE", ARTIFACT_KNOCKBACK_RESIST_UUID, clamp(stats.knockbackResistanceAddition, -1.0D, 1.0D), "CraftRoll artifact-specific knockback resonance", "ADDITION");
            syncAttributeModifier(player, "STEP_HEIGHT_ADDITION", ARTIFACT_STEP_HEIGHT_UUID, clamp(stats.stepHeightAddition, -1.0D, 1.0D), "CraftRoll artifact-specific step resonance", "ADDITION");

            if (stats.overrideJumpEffect) {
            }
            if (stats.overrideWaterBreathingEffect) {
                // Snorkel works through the air supply below, not through a water breathing effect.
                removeTimedEffect(player, "WATER_BREATHING");
            }

            // A non-negative amplifier comes from cloud_in_a_bottle, helium_flamingo or high-roll
            // Bunny Hoppers; otherwise only a jump effect this class added is removed.
            if (stats.jumpBoostAmplifier >= 0) {
                applyBunnyInfiniteJumpEffect(player, stats.jumpBoostAmplifier);
            } else {
                removeBunnyInfiniteJumpEffect(player);
            }
            // Haste, Fire Resistance, Mining Fatigue and Weakness are topped up through
            // refreshTimedEffect and are not removed when the artifact goes, so they run out
            // within CURSE_DURATION_TICKS.
            if (stats.digSpeedAmplifier >= 0) {
                refreshTimedEffect(player, "DIG_SPEED", stats.digSpeedAmplifier);
            }
            if (stats.fireResistance) {
                refreshTimedEffect(player, "FIRE_RESISTANCE", 0);
            }
            if (stats.weakMining) {
                refreshTimedEffect(player, "DIG_SLOWDOWN", 0);
            }
            if (stats.weakAttack) {
                refreshTimedEffect(player, "WEAKNESS", 0);
            }
            if (stats.panicSpeedAmplifier >= 0) {
                refreshTimedEffect(player, "MOVEMENT_SPEED", stats.panicSpeedAmplifier);
            }
            // True invisibility is re-added on every pass for 72000 ticks and removed by effect
            // type once no roll-20 Scarf of Invisibility is active; if getMobEffect cannot resolve
            // that effect, both calls do nothing.
            if (stats.trueInvisibility) {
                applyTimedEffect(player, "IRONS_TRUE_INVISIBILITY", 72000, 0);
            } else {
                removeTimedEffect(player, "IRONS_TRUE_INVISIBILITY");
            }

            // The Snorkel steps run in order: the apnea state is dropped and water breathing
            // removed, applySnorkelVanillaOxygenBonus then sets the air supply, and water
            // breathing is removed again, so no water breathing effect remains after the pass.
            applyEternalFoodControl(player, stats.eternalFoodNutrition, stats.eternalFoodSaturation);
            disableSnorkelApnea(player);
            removeSnorkelWaterBreathing(player);
            applySnorkelVanillaOxygenBonus(player, stats.snorkelAirRecoveryPerTick, stats.snorkelVanillaOxygenTicks);
            removeSnorkelWaterBreathing(player);
            // Kitty Slippers act only when one of the radii is positive.
            applyKittySlippersArea(player, stats.kittyScareRadius, stats.kittyBadRadius);

            // The final clamp catches health left above max by any modifier change in this pass,
            // such as a positive health modifier that was lowered.
            clampHealthToMax(player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * LOWEST priority with receiveCanceled, so its DENY overrides results set by earlier handlers.
     * A Bunny Hoppers roll of 16 or more denies any incoming jump effect below its own amplifier:
     * roll 18 gives amplifier 2, so Jump Boost at amplifier 1 is denied while 2 or more passes,
     * including this class's own effect. A Snorkel roll of 2 or more denies every water breathing
     * effect.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        try {
            if (!Config.artifactsCompatibilityEnabled) return;
            if (!isModLoaded(ARTIFACTS_MODID) || !isModLoaded(CURIOS_MODID)) return;

            Object entity = event.getEntity();
            if (entity == null) return;
            if (isClientSide(entity)) return;

            Object effectInstance = event.getEffectInstance();

            int bunnyRoll = getBestEquippedArtifactRoll(entity, "bunny_hoppers");
            if (bunnyRoll >= 16 && isJumpEffectInstance(effectInstance)) {
                int craftRollAmplifier = bunnyJumpAmplifier(bunnyRoll);
                // An unreadable amplifier counts as 0, so it is denied whenever the Bunny Hoppers
                // amplifier is 1 or more, which holds for every roll of 16 and up.
                int incomingAmplifier = effectInstanceAmplifier(effectInstance, 0);

                // Deny jump effects weaker than the one granted by the reforged Bunny Hoppers.
                if (craftRollAmplifier >= 0 && incomingAmplifier < craftRollAmplifier) {
                    event.setResult(Event.Result.DENY);
                    return;
                }
            }

            int roll = getBestEquippedArtifactRoll(entity, "snorkel");
            if (roll < 2) return;
            if (!isWaterBreathingEffectInstance(effectInstance)) return;

            event.setResult(Event.Result.DENY);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes the largest of the event distance, f_19789_ on the entity and the reflective
     * fallDistance field, and merges it into the snapshot with max, so a later lowered value never
     * shrinks it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onLivingFallCaptureForBadBunnyHoppers(LivingFallEvent event) {
        try {
            if (!Config.artifactsCompatibilityEnabled) return;
            if (!isModLoaded(ARTIFACTS_MODID) || !isModLoaded(CURIOS_MODID)) return;

            // Capture the fall distance early, even for canceled falls, so the low-roll
            // Bunny Hoppers drawback can be restored later.
            Object entity = event.getEntity();
            if (event.getEntity().m_9236_().m_5776_()) return;

            int roll = getBestEquippedArtifactRoll(entity, "bunny_hoppers");
            if (roll < 2 || roll >= 10) return;

            float distance = Math.max(event.getDistance(), event.getEntity().f_19789_);
            distance = Math.max(distance, getEntityFallDistance(entity));
            if (distance <= 0.0F) return;

            BUNNY_FALL_DISTANCE_SNAPSHOT.merge(playerKey(entity), distance, Math::max);
        } catch (Throwable ignored) {
        }
    }

    /**
     * For low-roll Bunny Hoppers (2 to 9) it consumes the snapshot and raises the event distance
     * to the largest value known: a captured 6.0 while the event says 0.5 becomes 6.0. A
     * multiplier of 0.5 is raised to 1.0.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingFall(LivingFallEvent event) {
        try {
            if (!Config.artifactsCompatibilityEnabled) return;
            if (!isModLoaded(ARTIFACTS_MODID) || !isModLoaded(CURIOS_MODID)) return;

            Object entity = event.getEntity();
            if (event.getEntity().m_9236_().m_5776_()) return;
            int roll = getBestEquippedArtifactRoll(entity, "bunny_hoppers");
            if (roll < 2 || roll >= 10) return;

            // Removing the snapshot ties each captured distance to one fall, so a later short fall
            // cannot reuse it.
            Float capturedDistanceValue = BUNNY_FALL_DISTANCE_SNAPSHOT.remove(playerKey(entity));
            float capturedDistance = capturedDistanceValue == null ? 0.0F : capturedDistanceValue;
            float distance = Math.max(event.getDistance(), capturedDistance);
            distance = Math.max(distance, event.getEntity().f_19789_);
            distance = Math.max(distance, getEntityFallDistance(entity));

            // If the distance was lowered before we see the event, prefer the captured one.
            if (capturedDistance > 3.0F && distance <= 3.0F) distance = capturedDistance;
            if (distance > event.getDistance()) event.setDistance(distance);

            // Force the fall through with at least the normal damage multiplier.
            event.setCanceled(false);
            event.setDamageMultiplier(Math.max(event.getDamageMultiplier(), 1.0F));
        } catch (Throwable ignored) {
        }
    }

    /**
     * LOWEST priority with receiveCanceled, so these reactions run on hurt events whether canceled
     * or not, after higher-priority handlers. Cross Necklace and Panic Necklace read the victim's
     * roll, Thorn Pendant reflects from victim to attacker, and Pocket Piston reads the attacker's
     * roll.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingHurtForArtifactReforge(LivingHurtEvent event) {
        try {
            if (!Config.artifactsCompatibilityEnabled) return;
            if (!isModLoaded(ARTIFACTS_MODID) || !isModLoaded(CURIOS_MODID)) return;

            Object victim = event.getEntity();
            if (victim == null) return;
            if (isClientSide(victim)) return;

            // The value read through m_7639_ is used as the attacker; when it or the source is
            // null, the panic, thorn and piston steps are skipped.
            Object attacker = event.getSource() == null ? null : event.getSource().m_7639_();

            int crossRoll = getBestEquippedArtifactRoll(victim, "cross_necklace");
            // Hits under 1.0 leave invulnerability untouched.
            if (crossRoll >= 2 && event.getAmount() >= 1.0F) {
                applyCrossNecklaceInvulnerability(victim, crossRoll);
            }

            int panicRoll = getBestEquippedArtifactRoll(victim, "panic_necklace");
            // Panic Necklace reacts only at roll 16 or more, and only to a different attacker that
            // implements Enemy, giving MOVEMENT_SPEED at amplifier 1.
            if (panicRoll >= 16 && event.getAmount() >= 1.0F && attacker != null && attacker != victim && isEnemyEntity(attacker)) {
                applyTimedEffect(victim, "MOVEMENT_SPEED", PANIC_SPEED_DURATION_TICKS, 1);
            }

            if (attacker != null && attacker != victim && event.getAmount() > 0.0F) {
                int thornRoll = getBestEquippedArtifactRoll(victim, "thorn_pendant");
                if (thornRoll >= 2) {
                    // Example: roll 18 taking 12 damage reflects max(1, 3) + 3.5 = 6.5; rolls 10
                    // to 15 give 0 and nothing is reflected.
                    float reflected = thornReflectDamage(thornRoll, event.getAmount());
                    if (reflected > 0.0F) hurtEntityWithThorns(attacker, victim, reflected);
                }
            }

            if (attacker != null && attacker != victim) {
                int pistonRoll = getBestEquippedArtifactRoll(attacker, "pocket_piston");
                if (pistonRoll >= 2) {
                    applyPocketPistonKnockback(victim, attacker, pistonRoll);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Folds the reforged, non-offline stacks into one stats object. Each stack's resonance comes
     * from TAG_ARTIFACT_RESONANCE, else from resonanceFromRoll, and resonanceStrength scales it;
     * the id branch then adds strength-scaled amounts or roll-table values. The first matching
     * branch wins, so an id matching two names takes the earlier one. Example: an untagged roll-18
     * lucky scarf has resonance 1.75, strength 0.7, adds 0.42 luck, and 10% of the 1.75 total adds
     * 0.175 more.
     */
    private static ArtifactResonanceStats calculateArtifactSpecificStats(List<Object> artifactStacks) {
        ArtifactResonanceStats stats = new ArtifactResonanceStats();
        for (Object stack : artifactStacks) {
            if (!hasArtifactReforge(stack)) continue;

            // A stack with only TAG_ARTIFACT_REFORGE reads as roll 10 and, without a resonance
            // tag, strength 0, yet still marks the stats active.
            int roll = getIntTag(stack, TAG_ROLL, 10);
            // Offline artifacts (roll 1 or flagged) contribute nothing.
            if (roll == 1 || getBooleanTag(stack, TAG_ARTIFACT_OFFLINE, false)) continue;

            double rollResonance = resonanceFromRoll(roll);
            double resonance = getDoubleTag(stack, TAG_ARTIFACT_RESONANCE, rollResonance);

            // Fall back to the roll's resonance when the stored value is zero.
            if (resonance == 0.0D && rollResonance != 0.0D) resonance = rollResonance;

            // Scale buffs/debuffs by a bounded strength derived from the resonance.
            double strength = resonanceStrength(resonance);

            stats.hasActiveReforgedArtifact = true;

            String id = getArtifactRegistryId(stack);
            stats.totalResonance += resonance;

            // The curse comes from roll 2 or an explicit TAG_LOW_ROLL_CURSE; each roll-20 or
            // Hephaestus-marked stack adds a whole point of luck, so two such stacks add 2.0.
            if (roll == 2 || getBooleanTag(stack, TAG_LOW_ROLL_CURSE, false)) stats.curse = true;
            if (roll == 20 || getBooleanTag(stack, TAG_ARTIFACT_HEPHAESTUS_MARK, false)) stats.luckAddition += 1.0D;

            // Snorkel takes half the swim table (roll 20 gives 0.30) and keeps the largest air
            // values across several Snorkels instead of summing them.
            if (id.contains("snorkel")) {
                stats.overrideWaterBreathingEffect = true;
                stats.swimSpeedMultiplier += swimSpeedAdjustment(roll) * 0.50D;
                stats.snorkelMaxAirTicks = Math.max(stats.snorkelMaxAirTicks, snorkelMaxAirTicks(roll));
                stats.snorkelAirRecoveryPerTick = Math.max(stats.snorkelAirRecoveryPerTick, snorkelAirRecoveryPerTick(roll));
                stats.snorkelVanillaOxygenTicks = Math.max(stats.snorkelVanillaOxygenTicks, snorkelVanillaOxygenTicks(roll));
                if (strength < 0.0D) stats.weakMining = true;
            } else if (id.contains("night_vision_goggles")) {
                // No night vision effect here, only a small luck bonus.
                stats.luckAddition += 0.10D * strength;
            } else if (id.contains("drinking_hat") || id.contains("novelty_drinking_hat")) {
                stats.movementMultiplier += 0.01D * strength;
            } else if (id.contains("villager_hat")) {
                stats.luckAddition += 0.35D * strength;
            } else if (id.contains("superstitious_hat") || id.contains("cowboy_hat") || id.contains("fishing_hat")) {
                stats.luckAddition += 0.30D * strength;
            } else if (id.contains("lucky_scarf")) {
                stats.luckAddition += 0.60D * strength;
            } else if (id.contains("scarf_of_invisibility")) {
                // This branch and several others (Cross Necklace armor, Panic Necklace, Feral
                // Claws, Steadfast Spikes, Vampiric Glove, Crystal Heart, swim values) read roll
                // tables, so a custom resonance tag does not change their values.
                stats.movementMultiplier += invisibilityScarfSpeedBonus(roll);
                if (roll == 20) stats.trueInvisibility = true;
            } else if (id.contains("cross_necklace")) {
                stats.armorAddition += crossNecklaceArmorBonus(roll);
                stats.knockbackResistanceAddition += 0.02D * strength;
            } else if (id.contains("panic_necklace")) {
                stats.movementMultiplier += panicNecklaceSpeedBonus(roll);
            } else if (id.contains("shock_pendant") || id.contains("flame_pendant")) {
                stats.attackDamageAddition += 0.35D * strength;
                stats.armorAddition += 0.25D * strength;
            } else if (id.contains("thorn_pendant")) {
                stats.armorAddition += 0.15D * strength;
            } else if (id.contains("aqua_dashers") || id.contains("flippers")) {
                stats.swimSpeedMultiplier += swimSpeedAdjustment(roll);
                stats.movementMultiplier += 0.01D * strength;
            } else if (id.contains("sink")) {
                stats.swimSpeedMultiplier -= 0.08D * strength;
            } else if (id.contains("cloud_in_a_bottle")) {
                addJump(stats, strength);
            } else if (id.contains("obsidian_skull")) {
                stats.armorAddition += 0.60D * strength;
                if (strength > 0.0D) stats.fireResistance = true;
            } else if (id.contains("antidote_vessel")) {
                stats.armorAddition += 0.30D * strength;
            } else if (id.contains("universal_attractor")) {
                stats.luckAddition += 0.20D * strength;
            } else if (id.contains("crystal_heart")) {
                // Hearts add up: two roll-16 hearts give 12 + 12 = 24, applied later as 24 - 10 =
                // 14.
                stats.crystalHeartOverrideHealth += crystalHeartFinalHealthBonus(roll);
            } else if (id.contains("helium_flamingo")) {
                stats.movementMultiplier += 0.02D * strength;
                addJump(stats, strength * 0.50D);
            } else if (id.contains("chorus_totem")) {
                stats.luckAddition += 0.40D * strength;
                stats.armorAddition += 0.40D * strength;
            } else if (id.contains("digging_claws")) {
                // Digging Claws, Onion Ring and Pickaxe Heater share one rule: positive strength
                // grants Haste at amplifier 0, negative strength flags Mining Fatigue, and zero
                // does neither.
                stats.digSpeedAmplifier = strength > 0.0D ? Math.max(stats.digSpeedAmplifier, 0) : stats.digSpeedAmplifier;
                if (strength < 0.0D) stats.weakMining = true;
            } else if (id.contains("feral_claws")) {
                stats.attackSpeedAddition += attackSpeedAdjustment(roll);
            } else if (id.contains("power_glove")) {
                stats.attackDamageAddition += 0.75D * strength;
            } else if (id.contains("fire_gauntlet")) {
                stats.attackDamageAddition += 0.45D * strength;
                if (strength > 0.0D) stats.fireResistance = true;
            } else if (id.contains("pocket_piston")) {
                stats.attackDamageAddition += 0.10D * strength;
            } else if (id.contains("vampiric_glove")) {
                stats.attackDamageAddition += vampiricDamageAdjustment(roll);
                stats.maxHealthAddition += vampiricHealthAdjustment(roll);
            } else if (id.contains("golden_hook")) {
                stats.luckAddition += 0.50D * strength;
            } else if (isEternalFoodArtifactId(id)) {
                stats.eternalFoodNutrition = Math.max(stats.eternalFoodNutrition, eternalFoodNutrition(roll));
                stats.eternalFoodSaturation = Math.max(stats.eternalFoodSaturation, eternalFoodSaturation(roll));
            } else if (id.contains("onion_ring")) {
                stats.digSpeedAmplifier = strength > 0.0D ? Math.max(stats.digSpeedAmplifier, 0) : stats.digSpeedAmplifier;
                if (strength < 0.0D) stats.weakMining = true;
            } else if (id.contains("pickaxe_heater")) {
                stats.digSpeedAmplifier = strength > 0.0D ? Math.max(stats.digSpeedAmplifier, 0) : stats.digSpeedAmplifier;
                if (strength < 0.0D) stats.weakMining = true;
            } else if (id.contains("bunny_hoppers")) {
                // Below roll 16 Bunny Hoppers add no stats; their low-roll drawback is the fall
                // handling. Rolls 16 to 20 give a jump amplifier of 1 to 3 plus movement.
                if (roll >= 16) {
                    stats.overrideJumpEffect = true;
                    stats.jumpBoostAmplifier = Math.max(stats.jumpBoostAmplifier, bunnyJumpAmplifier(roll));
                    stats.movementMultiplier += bunnyMovementAdjustment(roll);
                }
            } else if (id.contains("kitty_slippers")) {
                stats.movementMultiplier += 0.01D * strength;
                stats.kittyScareRadius = Math.max(stats.kittyScareRadius, kittyScareRadius(roll));
                stats.kittyBadRadius = Math.max(stats.kittyBadRadius, kittyBadRadius(roll));
            } else if (id.contains("running_shoes")) {
                stats.movementMultiplier += 0.08D * strength;
            } else if (id.contains("snowshoes")) {
                stats.movementMultiplier += 0.025D * strength;
            } else if (id.contains("steadfast_spikes")) {
                stats.knockbackResistanceAddition += knockbackAdjustment(roll);
            } else if (id.contains("rooted_boots")) {
                stats.armorAddition += 0.30D * strength;
                stats.movementMultiplier -= 0.01D * strength;
            } else if (id.contains("whoopee_cushion")) {
                stats.luckAddition += 0.15D * strength;
            } else if (strength != 0.0D) {
                // Any other artifact gets a small generic bonus.
                stats.movementMultiplier += 0.01D * strength;
                stats.luckAddition += 0.10D * strength;
            }
        }

        // weakAttack turns on at a summed resonance of -5.0 or lower, e.g. two roll-2 stacks give
        // -6.0. Only a positive total adds luck, at 10%: a total of 3.5 adds 0.35.
        if (stats.totalResonance < 0.0D) stats.weakAttack = stats.weakAttack || stats.totalResonance <= -5.0D;
        stats.luckAddition += Math.max(0.0D, stats.totalResonance * 0.10D);

        return stats;
    }

    /**
     * Example: roll 2's -3.0 gives -1.2, roll 20's 3.5 gives 1.4, and a tagged 5.0 is cut to 1.5.
     */
    private static double resonanceStrength(double resonance) {
        // Map resonance to a strength factor clamped to [-1.35, 1.5].
        return resonance == 0.0D ? 0.0D : clamp(resonance / 2.5D, -1.35D, 1.50D);
    }

    /**
     * Above 0.85 strength (untagged rolls 19 and 20, at 1.0 and 1.4) the amplifier is at least 1,
     * otherwise at least 0; Helium Flamingo halves strength first, so its roll 20 gives 0.7 and
     * amplifier 0. Negative strength costs movement instead: -1.2 removes 0.024.
     */
    private static void addJump(ArtifactResonanceStats stats, double strength) {
        if (strength > 0.85D) {
            stats.jumpBoostAmplifier = Math.max(stats.jumpBoostAmplifier, 1);
        } else if (strength > 0.0D) {
            stats.jumpBoostAmplifier = Math.max(stats.jumpBoostAmplifier, 0);
        } else if (strength < 0.0D) {
            stats.movementMultiplier += 0.02D * strength;
        }
    }


    /**
     * Used both for the jump effect and for onMobEffectApplicable's denial threshold, so both
     * agree on the amplifier for a roll; below 16 it returns -1 and neither applies.
     */
    private static int bunnyJumpAmplifier(int roll) {
        // Only high rolls grant a jump amplifier; -1 means none.
        int result;
        switch (roll) {
            case 16, 17 -> result = 1;
            case 18, 19 -> result = 2;
            case 20 -> result = 3;
            default      -> result = -1;
        }
        return result;
    }

    private static double bunnyFallDamageMultiplier(int roll) {
        // Fall damage is not scaled by the roll.
        return 1.0D;
    }

    /**
     * Most roll tables share this shape: rolls 2, 3-4, 5-6 and 7-9 are penalty bands of shrinking
     * size, 16 to 20 are bonus steps, and every other roll, including 10 to 15 and the missing-tag
     * default of 10, takes the default case.
     */
    private static double crossNecklaceArmorBonus(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -1.0;
            case 3, 4 -> result = -0.75;
            case 5, 6 -> result = -0.5;
            case 7, 8, 9 -> result = -0.25;
            case 16 -> result = 0.5;
            case 17 -> result = 0.75;
            case 18 -> result = 1.0;
            case 19 -> result = 1.25;
            case 20 -> result = 1.5;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Rolls 10 to 15 take the default of 20 ticks; low rolls shorten invulnerability (roll 2 gives
     * 4) and high rolls lengthen it up to 60.
     */
    private static int crossNecklaceInvulnerabilityTicks(int roll) {
        int result;
        switch (roll) {
            case 2 -> result = 4;
            case 3, 4 -> result = 6;
            case 5, 6 -> result = 8;
            case 7, 8, 9 -> result = 10;
            case 16 -> result = 24;
            case 17 -> result = 30;
            case 18 -> result = 36;
            case 19 -> result = 44;
            case 20 -> result = 60;
            default -> result = 20;
        }
        return result;
    }

    /**
     * Matched by contains, so any id form holding one of these fragments counts as eternal food.
     */
    private static boolean isEternalFoodArtifactId(String id) {
        return id.contains("eternal_steak")
                || id.contains("everlasting_beef")
                || id.contains("eternal_beef")
                || id.contains("everlasting_steak");
    }

    /**
     * Nutrition passed on each eat call; rolls 10 to 15 give 6.
     */
    private static int eternalFoodNutrition(int roll) {
        int result;
        switch (roll) {
            case 2 -> result = 1;
            case 3, 4 -> result = 2;
            case 5, 6 -> result = 3;
            case 7, 8, 9 -> result = 4;
            case 16 -> result = 8;
            case 17 -> result = 10;
            case 18 -> result = 12;
            case 19 -> result = 14;
            case 20 -> result = 16;
            default -> result = 6;
        }
        return result;
    }

    /**
     * Passed with the nutrition as the second argument of the food data's eat call; rolls 10 to 15
     * give 4.8.
     */
    private static float eternalFoodSaturation(int roll) {
        float result;
        switch (roll) {
            case 2 -> result = 0.4f;
            case 3, 4 -> result = 0.8f;
            case 5, 6 -> result = 1.2f;
            case 7, 8, 9 -> result = 1.8f;
            case 16 -> result = 7.0f;
            case 17 -> result = 9.0f;
            case 18 -> result = 11.0f;
            case 19 -> result = 13.0f;
            case 20 -> result = 16.0f;
            default -> result = 4.8f;
        }
        return result;
    }

    /**
     * Same values as invisibilityScarfSpeedBonus; both add to movementMultiplier, so roll 20 adds
     * 0.22 to the MULTIPLY_TOTAL sum before the 0.60 cap.
     */
    private static double panicNecklaceSpeedBonus(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -0.08;
            case 3, 4 -> result = -0.05;
            case 5, 6 -> result = -0.03;
            case 7, 8, 9 -> result = -0.01;
            case 16 -> result = 0.05;
            case 17 -> result = 0.08;
            case 18 -> result = 0.12;
            case 19 -> result = 0.16;
            case 20 -> result = 0.22;
            default -> result = 0.0;
        }
        return result;
    }

    private static double invisibilityScarfSpeedBonus(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -0.08;
            case 3, 4 -> result = -0.05;
            case 5, 6 -> result = -0.03;
            case 7, 8, 9 -> result = -0.01;
            case 16 -> result = 0.05;
            case 17 -> result = 0.08;
            case 18 -> result = 0.12;
            case 19 -> result = 0.16;
            case 20 -> result = 0.22;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Air in ticks for applySnorkelVanillaOxygenBonus, which uses the larger of this and the
     * vanilla max, so 360 exceeds a vanilla 300 by only 60 ticks.
     */
    private static int snorkelVanillaOxygenTicks(int roll) {
        // Air supply the Snorkel sets when the player goes under water.
        if (roll >= 19) return 2400;
        if (roll >= 16) return 1800;
        if (roll >= 10) return 1200;
        return 360;
    }

    /**
     * Air restored per pass while out of water.
     */
    private static int snorkelAirRecoveryPerTick(int roll) {
        if (roll >= 19) return 20;
        if (roll >= 16) return 10;
        return 5;
    }

    /**
     * Stored as snorkelMaxAirTicks; rolls 10 to 15 give 1200.
     */
    private static int snorkelMaxAirTicks(int roll) {
        int result;
        switch (roll) {
            case 2, 3, 4, 5, 6, 7, 8, 9 -> result = 360;
            case 16, 17, 18, 19, 20 -> result = 2400;
            default -> result = 1200;
        }
        return result;
    }

    /**
     * Low rolls reflect a fixed amount whatever the hit; high rolls reflect a quarter of the hit,
     * at least 1.0, plus a bonus. A 2-damage hit at roll 16 reflects 1.0 + 1.5 = 2.5.
     */
    private static float thornReflectDamage(int roll, float incomingDamage) {
        float base = Math.max(1.0F, incomingDamage * 0.25F);
        float result;
        switch (roll) {
            case 2 -> result = 0.25F;
            case 3, 4 -> result = 0.5F;
            case 5, 6 -> result = 0.75F;
            case 7, 8, 9 -> result = 1.0F;
            case 16 -> result = base + 1.5F;
            case 17 -> result = base + 2.5F;
            case 18 -> result = base + 3.5F;
            case 19 -> result = base + 4.5F;
            case 20 -> result = base + 6.0F;
            default -> result = 0.0F;
        }
        return result;
    }

    /**
     * Strength passed to the victim's knockback; rolls 10 to 15 give 0, and values under 0.001 in
     * magnitude skip the call.
     */
    private static double pocketPistonKnockbackStrength(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -0.55;
            case 3, 4 -> result = -0.40;
            case 5, 6 -> result = -0.25;
            case 7, 8, 9 -> result = -0.10;
            case 16 -> result = 0.35;
            case 17 -> result = 0.50;
            case 18 -> result = 0.70;
            case 19 -> result = 0.95;
            case 20 -> result = 1.25;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Scare radius for rolls 16 to 20 only; every other roll returns 0.
     */
    private static double kittyScareRadius(int roll) {
        double result;
        switch (roll) {
        case 16 -> result = 8.0;
        case 17 -> result = 10.0;
        case 18 -> result = 12.0;
        case 19 -> result = 14.0;
        case 20 -> result = 16.0;
        default  -> result = 0.0;
        }
        return result;
    }

    /**
     * Radius for the low-roll drawback; creepers beyond it but within 6 blocks get the wearer as
     * their target.
     */
    private static double kittyBadRadius(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = 1.5;
            case 3, 4 -> result = 2.0;
            case 5, 6 -> result = 3.0;
            case 7, 8, 9 -> result = 4.0;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Change to the Crystal Heart's base bonus; crystalHeartFinalHealthBonus adds it to
     * ARTIFACTS_CRYSTAL_HEART_BASE_HEALTH_BONUS.
     */
    private static double crystalHeartHealthAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -8.0;
            case 3, 4 -> result = -6.0;
            case 5, 6 -> result = -4.0;
            case 7, 8, 9 -> result = -2.0;
            case 16 -> result = 2.0;
            case 17 -> result = 4.0;
            case 18 -> result = 6.0;
            case 19 -> result = 8.0;
            case 20 -> result = 10.0;
            default -> result = 0.0;
        }
        return result;
    }

    private static double crystalHeartFinalHealthBonus(int roll) {
        return ARTIFACTS_CRYSTAL_HEART_BASE_HEALTH_BONUS + crystalHeartHealthAdjustment(roll);
    }

    /**
     * Used at full value for Aqua Dashers and Flippers and at half for Snorkel.
     */
    private static double swimSpeedAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -0.45;
            case 3, 4 -> result = -0.35;
            case 5, 6 -> result = -0.25;
            case 7, 8, 9 -> result = -0.15;
            case 16 -> result = 0.15;
            case 17 -> result = 0.25;
            case 18 -> result = 0.35;
            case 19 -> result = 0.45;
            case 20 -> result = 0.60;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Added to ATTACK_SPEED by Feral Claws; the summed value is clamped to [-3, 4] when synced.
     */
    private static double attackSpeedAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -1.2;
            case 3, 4 -> result = -0.9;
            case 5, 6 -> result = -0.6;
            case 7, 8, 9 -> result = -0.3;
            case 16 -> result = 0.35;
            case 17 -> result = 0.55;
            case 18 -> result = 0.75;
            case 19 -> result = 1.0;
            case 20 -> result = 1.3;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Steadfast Spikes table; roll 2 gives -1.0, the lower clamp of the knockback modifier.
     */
    private static double knockbackAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -1.0;
            case 3, 4 -> result = -0.8;
            case 5, 6 -> result = -0.55;
            case 7, 8, 9 -> result = -0.3;
            case 16 -> result = 0.12;
            case 17 -> result = 0.2;
            case 18 -> result = 0.28;
            case 19 -> result = 0.36;
            case 20 -> result = 0.5;
            default -> result = 0.0;
        }
        return result;
    }

    private static double bunnyMovementAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -0.18;
            case 3, 4 -> result = -0.13;
            case 5, 6 -> result = -0.08;
            case 7, 8, 9 -> result = -0.04;
            case 16 -> result = 0.04;
            case 17 -> result = 0.06;
            case 18 -> result = 0.08;
            case 19 -> result = 0.1;
            case 20 -> result = 0.14;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Vampiric Glove applies this table and vampiricHealthAdjustment; its health share goes to
     * maxHealthAddition and is replaced when a Crystal Heart override exists.
     */
    private static double vampiricDamageAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -1.5;
            case 3, 4 -> result = -1.0;
            case 5, 6 -> result = -0.65;
            case 7, 8, 9 -> result = -0.3;
            case 16 -> result = 0.4;
            case 17 -> result = 0.65;
            case 18 -> result = 0.9;
            case 19 -> result = 1.2;
            case 20 -> result = 1.6;
            default -> result = 0.0;
        }
        return result;
    }

    private static double vampiricHealthAdjustment(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -3.0;
            case 3, 4 -> result = -2.0;
            case 5, 6 -> result = -1.2;
            case 7, 8, 9 -> result = -0.6;
            case 16 -> result = 1.0;
            case 17 -> result = 1.5;
            case 18 -> result = 2.0;
            case 19 -> result = 3.0;
            case 20 -> result = 4.0;
            default -> result = 0.0;
        }
        return result;
    }

    /**
     * Tries the Forge item registry key, then the built-in registry key, then the description id,
     * then the item's toString, lowercasing each. Callers only test with contains, so any form
     * works as long as it carries the artifact name; a null item gives "null".
     */
    private static String getArtifactRegistryId(Object stack) {
        Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
        String id = getForgeItemRegistryId(item);
        if (!id.isBlank()) return id.toLowerCase(Locale.ROOT);

        id = getBuiltInItemRegistryId(item);
        if (!id.isBlank()) return id.toLowerCase(Locale.ROOT);

        id = getItemDescriptionId(item);
        if (!id.isBlank()) return id.toLowerCase(Locale.ROOT);

        return String.valueOf(item).toLowerCase(Locale.ROOT);
    }

    /**
     * Aggregate for one player's equipped artifacts. Amplifier fields use -1 for none, radii and
     * air values 0; contributions from different stacks simply add before processArtifactPlayer
     * clamps them.
     */
    private static final class ArtifactResonanceStats {
        double totalResonance = 0.0D;
        double movementMultiplier = 0.0D;
        double swimSpeedMultiplier = 0.0D;
        double attackDamageAddition = 0.0D;
        double attackSpeedAddition = 0.0D;
        double armorAddition = 0.0D;
        double maxHealthAddition = 0.0D;
        double luckAddition = 0.0D;
        double knockbackResistanceAddition = 0.0D;
        double stepHeightAddition = 0.0D;
        double crystalHeartOverrideHealth = 0.0D;
        int jumpBoostAmplifier = -1;
        int digSpeedAmplifier = -1;
        boolean waterBreathing = false;
        boolean fireResistance = false;
        boolean weakMining = false;
        boolean weakAttack = false;
        boolean curse = false;
        boolean hasActiveReforgedArtifact = false;
        int panicSpeedAmplifier = -1;
        int snorkelMaxAirTicks = -1;
        int snorkelAirRecoveryPerTick = 0;
        int snorkelVanillaOxygenTicks = 0;
        double kittyScareRadius = 0.0D;
        double kittyBadRadius = 0.0D;
        boolean overrideJumpEffect = false;
        boolean overrideWaterBreathingEffect = false;
        boolean trueInvisibility = false;
        int eternalFoodNutrition = 0;
        float eternalFoodSaturation = 0.0F;

        /**
         * Used on every cache read and write, so the cached stats are never shared with a caller.
         */
        ArtifactResonanceStats copy() {
            ArtifactResonanceStats copy = new ArtifactResonanceStats();
            copy.totalResonance = this.totalResonance;
            copy.movementMultiplier = this.movementMultiplier;
            copy.attackDamageAddition = this.attackDamageAddition;
            copy.armorAddition = this.armorAddition;
            copy.maxHealthAddition = this.maxHealthAddition;
            copy.luckAddition = this.luckAddition;
            copy.swimSpeedMultiplier = this.swimSpeedMultiplier;
            copy.attackSpeedAddition = this.attackSpeedAddition;
            copy.knockbackResistanceAddition = this.knockbackResistanceAddition;
            copy.stepHeightAddition = this.stepHeightAddition;
            copy.crystalHeartOverrideHealth = this.crystalHeartOverrideHealth;
            copy.jumpBoostAmplifier = this.jumpBoostAmplifier;
            copy.digSpeedAmplifier = this.digSpeedAmplifier;
            copy.panicSpeedAmplifier = this.panicSpeedAmplifier;
            copy.snorkelMaxAirTicks = this.snorkelMaxAirTicks;
            copy.snorkelAirRecoveryPerTick = this.snorkelAirRecoveryPerTick;
            copy.snorkelVanillaOxygenTicks = this.snorkelVanillaOxygenTicks;
            copy.kittyScareRadius = this.kittyScareRadius;
            copy.kittyBadRadius = this.kittyBadRadius;
            copy.eternalFoodNutrition = this.eternalFoodNutrition;
            copy.eternalFoodSaturation = this.eternalFoodSaturation;
            copy.hasActiveReforgedArtifact = this.hasActiveReforgedArtifact;
            copy.curse = this.curse;
            copy.weakMining = this.weakMining;
            copy.weakAttack = this.weakAttack;
            copy.fireResistance = this.fireResistance;
            copy.trueInvisibility = this.trueInvisibility;
            copy.overrideJumpEffect = this.overrideJumpEffect;
            copy.overrideWaterBreathingEffect = this.overrideWaterBreathingEffect;
            return copy;
        }
    }

    /**
     * Writes invulnerableTime (or f_19802_) straight to the roll's tick count and raises hurtTime
     * to at most 10. Roll 20 sets 60 ticks and hurtTime max(current, 10); roll 2 sets 4 and
     * max(current, 4). hurtTime is read by its plain name only and reads 0 when that field is
     * missing.
     */
    private static void applyCrossNecklaceInvulnerability(Object entity, int roll) {
        try {
            int ticks = crossNecklaceInvulnerabilityTicks(roll);

            setIntField(entity, "invulnerableTime", "f_19802_", ticks);

            int hurtTime = asInt(getFieldValue(entity, "hurtTime"), 0);
            setIntField(entity, "hurtTime", "f_20916_", Math.max(hurtTime, Math.min(10, ticks)));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The food level falls back to 20, so an unreadable value feeds nothing; below 20 the eat call
     * repeats on each pass until the bar is full.
     */
    private static void applyEternalFoodControl(Object player, int nutrition, float saturation) {
        // Feed the player while the food bar is not full.
        if (nutrition <= 0) return;
        try {
            Object foodData = invokeAny(player, new String[]{"getFoodData", "m_36324_"});
            if (foodData == null) return;

            int currentFood = asInt(invokeAny(foodData, new String[]{"getFoodLevel", "m_38702_"}), 20);
            if (currentFood >= 20) return;

            invokeAny(foodData, new String[]{"eat", "m_38707_"}, nutrition, saturation);
        } catch (Throwable ignored) {
        }
    }


    /**
     * True only when snorkelSubmergedState returns TRUE; null counts as not submerged.
     */
    private static boolean shouldRunCraftRollSnorkelApnea(Object player) {
        Boolean submerged = snorkelSubmergedState(player);
        return Boolean.TRUE.equals(submerged);
    }

    /**
     * invokeAny returns the result of the first listed name that resolves to a no-argument method
     * and runs; a non-Boolean result or a failure gives null, meaning unknown.
     */
    private static Boolean snorkelSubmergedState(Object player) {
        try {
            Object value = invokeAny(player, new String[]{"isUnderWater", "m_204029_", "isInWaterOrBubble", "m_20070_", "isInWater", "m_20069_"});
            if (!(value instanceof Boolean bool)) return null;
            return bool;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Adds recoveryPerTick air up to the max, only when the player is known to be out of water:
     * 280 air, max 300 and recovery 10 give 290.
     */
    private static void applySnorkelAirRecovery(Object player, int recoveryPerTick) {
        if (recoveryPerTick <= 0) return;

        try {
            int currentAir = asInt(invokeAny(player, new String[]{"getAirSupply", "m_20146_"}), 300);
            int maxAir = asInt(invokeAny(player, new String[]{"getMaxAirSupply", "m_6062_"}), 300);
            if (maxAir <= 0 || currentAir >= maxAir) return;

            if (!canSnorkelRecoverVanillaAir(player)) return;

            int recovered = Math.min(maxAir, currentAir + recoveryPerTick);
            if (recovered > currentAir) {
                invokeAny(player, new String[]{"setAirSupply", "m_20301_"}, recovered);
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean canSnorkelRecoverVanillaAir(Object player) {
        Boolean submerged = snorkelSubmergedState(player);
        if (submerged == null) return false; // Never grant air when the state is unknown.
        return !submerged;
    }

    /**
     * Compares the instance's effect with MobEffects.f_19603_ first, then with what getMobEffect
     * resolves for the listed names.
     */
    private static boolean isJumpEffectInstance(Object effectInstance) {
        try {
            Object effect = invokeAny(effectInstance, new String[]{"getEffect", "m_19544_"});
            if (effect == MobEffects.f_19603_ || MobEffects.f_19603_.equals(effect)) return true;
        } catch (Throwable ignored) {
        }
        return isMobEffectInstanceNamed(effectInstance, "JUMP")
                || isMobEffectInstanceNamed(effectInstance, "jump_boost");
    }

    private static int effectInstanceAmplifier(Object effectInstance, int fallback) {
        return asInt(invokeAny(effectInstance, new String[]{"getAmplifier", "m_19564_"}), fallback);
    }

    /**
     * Same pattern as isJumpEffectInstance, with MobEffects.f_19608_.
     */
    private static boolean isWaterBreathingEffectInstance(Object effectInstance) {
        try {
            Object effect = invokeAny(effectInstance, new String[]{"getEffect", "m_19544_"});
            if (effect == MobEffects.f_19608_ || MobEffects.f_19608_.equals(effect)) return true;
        } catch (Throwable ignored) {
        }
        return isMobEffectInstanceNamed(effectInstance, "WATER_BREATHING")
                || isMobEffectInstanceNamed(effectInstance, "water_breathing");
    }

    /**
     * Removes water breathing whatever granted it, each time it is called.
     */
    private static void removeSnorkelWaterBreathing(Object player) {
        try {
            invokeAny(player, new String[]{"removeEffect", "m_21195_"}, MobEffects.f_19608_);
        } catch (Throwable ignored) {
        }
        // Keep the generic path too, as a fallback to the direct field.
        removeTimedEffect(player, "WATER_BREATHING");
        removeTimedEffect(player, "water_breathing");
    }

    /**
     * Dropping the SNORKEL_AIR_STATES entry makes the next applySnorkelAirControl call start a
     * fresh apnea state from the current air.
     */
    private static void disableSnorkelApnea(Object player) {
        SNORKEL_AIR_STATES.remove(playerKey(player));
        removeSnorkelWaterBreathing(player);
    }

    /**
     * Unlike snorkelSubmergedState, an unreadable answer here counts as submerged, so
     * applySnorkelVanillaOxygenBonus does not refill air when it cannot tell. The LivingEntity
     * path calls m_204029_ with FluidTags.f_13131_, or m_5842_, directly.
     */
    private static boolean isSnorkelPlayerSubmerged(Object player) {
        try {
            if (player instanceof LivingEntity living) {
                return living.m_204029_(FluidTags.f_13131_) || living.m_5842_();
            }
        } catch (Throwable ignored) {
        }
        try {
            Object value = invokeAny(player, new String[]{"isUnderWater", "m_204029_"});
            if (!(value instanceof Boolean bool)) return true;
            return bool;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Example at roll 16: target max(300, 1800) = 1800 and prime key "1800:10". On entering water
     * the air is set to 1800 once; on leaving, air climbs by 10 per pass, so refilling from 0
     * takes 180 passes.
     */
    private static void applySnorkelVanillaOxygenBonus(Object player, int oxygenPerTick, int targetAirTicks) {
        // Under water: set the air supply to the Snorkel reserve once per dive (or when the reserve changes).
        // Out of water: refill the air supply gradually up to that reserve.
        if (oxygenPerTick <= 0 || targetAirTicks <= 0) return;

        try {
            String key = playerKey(player);
            boolean submerged = isSnorkelPlayerSubmerged(player);
            int currentAir = asInt(invokeAny(player, new String[]{"getAirSupply", "m_20146_"}), 300);
            int vanillaMaxAir = asInt(invokeAny(player, new String[]{"getMaxAirSupply", "m_6062_"}), 300);
            int targetAir = Math.max(vanillaMaxAir, targetAirTicks);
            if (targetAir <= 0) return;

            String primeKey = targetAir + ":" + oxygenPerTick;
            if (submerged) {
                boolean wasSubmerged = Boolean.TRUE.equals(SNORKEL_SUBMERGED_STATES.get(key));
                String lastPrimeKey = SNORKEL_OXYGEN_PRIME_KEYS.get(key);
                // Sets the air again when this dive just started or the reserve changed mid-dive,
                // for example after a different Snorkel is equipped; otherwise the air supply is
                // left alone.
                boolean needsPrime = !wasSubmerged || !primeKey.equals(lastPrimeKey);
                SNORKEL_SUBMERGED_STATES.put(key, true);
                if (needsPrime) {
                    invokeAny(player, new String[]{"setAirSupply", "m_20301_"}, targetAir);
                    SNORKEL_OXYGEN_PRIME_KEYS.put(key, primeKey);
                }
                return;
            }

            // Clearing the prime key on surfacing makes the next dive set the reserve again.
            SNORKEL_SUBMERGED_STATES.put(key, false);
            SNORKEL_OXYGEN_PRIME_KEYS.remove(key);
            if (currentAir >= targetAir) return;

            int recovered = Math.min(targetAir, currentAir + oxygenPerTick);
            invokeAny(player, new String[]{"setAirSupply", "m_20301_"}, recovered);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Maps a longer apnea budget onto the vanilla bar. Example: budget 1200, vanilla max 300 and
     * current air 150 start at 600 ticks; the next call leaves 599 and shows ceil(599 / 1200 *
     * 300) = 150. The state is rebuilt when the budget changes.
     */
    private static void applySnorkelAirControl(Object player, int maxApneaTicks) {
        // Stretches the vanilla air bar over a longer apnea time tracked per player.
        if (maxApneaTicks <= 0) {
            SNORKEL_AIR_STATES.remove(playerKey(player));
            return;
        }

        try {
            removeTimedEffect(player, "WATER_BREATHING");

            int currentAir = asInt(invokeAny(player, new String[]{"getAirSupply", "m_20146_"}), 300);
            int vanillaMaxAir = asInt(invokeAny(player, new String[]{"getMaxAirSupply", "m_6062_"}), 300);
            if (vanillaMaxAir <= 0) return;

            String key = playerKey(player);
            if (currentAir >= vanillaMaxAir) {
                // Full air: forget the apnea state until the next dive.
                SNORKEL_AIR_STATES.remove(key);
                return;
            }

            SnorkelAirState state = SNORKEL_AIR_STATES.get(key);
            if (state == null || state.maxTicks != maxApneaTicks) {
                double vanillaRatio = Math.max(0.0D, Math.min(1.0D, currentAir / (double) vanillaMaxAir));
                int startingTicks = Math.max(1, (int) Math.round(maxApneaTicks * vanillaRatio));
                state = new SnorkelAirState(maxApneaTicks, startingTicks);
                SNORKEL_AIR_STATES.put(key, state);
            }

            state.remainingTicks = Math.max(-20, state.remainingTicks - 1);
            int visualAir;
            if (state.remainingTicks <= 0) {
                // Reserve exhausted: let vanilla drowning apply.
                visualAir = -20;
            } else {
                visualAir = Math.max(1, Math.min(vanillaMaxAir,
                        (int) Math.ceil(state.remainingTicks / (double) state.maxTicks * vanillaMaxAir)));
            }
            invokeAny(player, new String[]{"setAirSupply", "m_20301_"}, visualAir);
        } catch (Throwable ignored) {
        }
    }

    /**
     * One entity query covers both radii by searching max(good, max(6, bad)) around the player.
     * Within a positive good radius a creeper loses its target and is pushed away with 0.10 + good
     * / 100 (roll 20: 0.26); with a positive bad radius, creepers beyond it but within 6 blocks
     * get the wearer as target.
     */
    private static void applyKittySlippersArea(Object player, double goodRadius, double badRadius) {
        try {
            if (goodRadius <= 0.0D && badRadius <= 0.0D) return;

            Object level = invokeAny(player, new String[]{"level", "m_9236_"});
            Object box = invokeAny(player, new String[]{"getBoundingBox", "m_20191_"});
            if (level == null || box == null) return;

            double radius = Math.max(goodRadius, Math.max(6.0D, badRadius));
            Object inflated = invokeAny(box, new String[]{"inflate", "m_82400_"}, radius);

            Class<?> creeperClass = Class.forName("net.minecraft.world.entity.monster.Creeper");
            Method getEntities = findCompatibleMethod(level.getClass(), "getEntitiesOfClass", Class.class, inflated.getClass());
            if (getEntities == null) getEntities = findCompatibleMethod(level.getClass(), "m_45976_", Class.class, inflated.getClass());
            if (getEntities == null) return;

            Object result = getEntities.invoke(level, creeperClass, inflated);
            if (!(result instanceof List<?> creepers)) return;

            for (Object creeper : creepers) {
                double distance = distanceTo(player, creeper);
                if (goodRadius > 0.0D && distance <= goodRadius) {
                    // Wrapping null in an array passes one null argument; a bare null would make
                    // the varargs array itself null. parameterTypes reports Object for it, which
                    // findMethod's loose match accepts for any reference parameter.
                    invokeAny(creeper, new String[]{"setTarget", "m_6710_"}, new Object[]{null});
                    pushAwayFrom(creeper, player, 0.10D + goodRadius / 100.0D);
                } else if (badRadius > 0.0D && distance > badRadius && distance <= 6.0D) {
                    invokeAny(creeper, new String[]{"setTarget", "m_6710_"}, player);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Enemy is loaded by name and tested with isInstance; any failure counts as not an enemy.
     */
    private static boolean isEnemyEntity(Object entity) {
        if (entity == null) return false;
        try {
            Class<?> enemyClass = Class.forName("net.minecraft.world.entity.monster.Enemy");
            return enemyClass.isInstance(entity);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Best means farthest from 10: with rolls 2 and 16 equipped, |2 - 10| = 8 beats |16 - 10| = 6
     * and 2 is returned, and on a tie the first stack found stays. Curios is scanned on every call
     * and the rolls recached; a failed scan or no match returns the cached value read at the
     * start.
     */
    private static int getBestEquippedArtifactRoll(Object entity, String artifactIdPart) {
        if (entity == null || artifactIdPart == null || artifactIdPart.isBlank()) return -1;

        int cachedRoll = getCachedBestArtifactRoll(entity, artifactIdPart);
        try {
            List<Object> artifactStacks = findEquippedArtifactStacks(entity);
            if (artifactStacks == null) return cachedRoll;
            cacheArtifactRolls(entity, artifactStacks);
            int bestRoll = -1;
            for (Object stack : artifactStacks) {
                if (!hasArtifactReforge(stack)) continue;
                String id = getArtifactRegistryId(stack);
                if (!id.contains(artifactIdPart)) continue;

                int roll = getIntTag(stack, TAG_ROLL, 10);
                if (roll == 1 || getBooleanTag(stack, TAG_ARTIFACT_OFFLINE, false)) continue;
                if (bestRoll < 0 || Math.abs(roll - 10) > Math.abs(bestRoll - 10)) bestRoll = roll;
            }
            return bestRoll >= 0 ? bestRoll : cachedRoll;
        } catch (Throwable ignored) {
            return cachedRoll;
        }
    }

    /**
     * At most one reflection per target/owner pair every 5 game ticks, timed by the owner's level.
     * The damage source comes from calling thorns on the owner's damageSources with the owner;
     * without a source, nothing is dealt.
     */
    private static void hurtEntityWithThorns(Object target, Object owner, float amount) {
        try {
            // Reflect at most once every 5 ticks per target/owner pair.
            String key = playerKey(target) + ":" + playerKey(owner);
            long gameTime = asLong(invokeAny(invokeAny(owner, new String[]{"level", "m_9236_"}), new String[]{"getGameTime", "m_46467_"}), 0L);
            Long last = RECENT_CRAFTROLL_THORNS.get(key);
            if (last != null && gameTime - last < 5L) return;
            RECENT_CRAFTROLL_THORNS.put(key, gameTime);

            Object damageSources = invokeAny(owner, new String[]{"damageSources", "m_269291_"});
            Object source = invokeAny(damageSources, new String[]{"thorns", "m_269374_"}, owner);
            if (source == null) return;

            invokeAny(target, new String[]{"hurt", "m_6469_"}, source, amount);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Direction comes from the attacker's yaw in radians: x = sin(yaw), z = -cos(yaw), so yaw 0
     * gives (0, -1) and yaw 90 gives (1, 0). An unreadable yaw reads as 0.
     */
    private static void applyPocketPistonKnockback(Object victim, Object attacker, int roll) {
        try {
            double strength = pocketPistonKnockbackStrength(roll);
            if (Math.abs(strength) < 0.001D) return;

            double yaw = asFloat(invokeAny(attacker, new String[]{"getYRot", "m_146908_"}), 0.0F) * Math.PI / 180.0D;
            double x = Math.sin(yaw);
            double z = -Math.cos(yaw);
            invokeAny(victim, new String[]{"knockback", "m_147240_"}, strength, x, z);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Straight-line distance; an unreadable coordinate reads as 0.
     */
    private static double distanceTo(Object a, Object b) {
        double ax = asDouble(invokeAny(a, new String[]{"getX", "m_20185_"}), 0.0D);
        double ay = asDouble(invokeAny(a, new String[]{"getY", "m_20186_"}), 0.0D);
        double az = asDouble(invokeAny(a, new String[]{"getZ", "m_20189_"}), 0.0D);
        double bx = asDouble(invokeAny(b, new String[]{"getX", "m_20185_"}), 0.0D);
        double by = asDouble(invokeAny(b, new String[]{"getY", "m_20186_"}), 0.0D);
        double bz = asDouble(invokeAny(b, new String[]{"getZ", "m_20189_"}), 0.0D);
        double dx = ax - bx;
        double dy = ay - by;
        double dz = az - bz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Horizontal only; the 0.001 length floor keeps the division finite when both entities share a
     * position.
     */
    private static void pushAwayFrom(Object entity, Object from, double strength) {
        try {
            double ex = asDouble(invokeAny(entity, new String[]{"getX", "m_20185_"}), 0.0D);
            double ez = asDouble(invokeAny(entity, new String[]{"getZ", "m_20189_"}), 0.0D);
            double fx = asDouble(invokeAny(from, new String[]{"getX", "m_20185_"}), 0.0D);
            double fz = asDouble(invokeAny(from, new String[]{"getZ", "m_20189_"}), 0.0D);
            double dx = ex - fx;
            double dz = ez - fz;
            double len = Math.max(0.001D, Math.sqrt(dx * dx + dz * dz));
            invokeAny(entity, new String[]{"push", "m_5997_"}, dx / len * strength, 0.0D, dz / len * strength);
        } catch (Throwable ignored) {
        }
    }

    /**
     * For each equipped slot holding an offline artifact, a one-item copy is made, the slot is
     * emptied through setStackInSlot with ItemStack.EMPTY (or the original's count set to 0 when
     * that is not possible), and the copy goes to the inventory or is dropped when it does not
     * fit.
     */
    private static void ejectOfflineArtifacts(Object player) {
        try {
            Optional<Object> handlerOptional = getEquippedCuriosHandler(player);
            if (handlerOptional.isEmpty()) return;

            Object handler = handlerOptional.get();
            int slots = asInt(invokeAny(handler, new String[]{"getSlots"}), 0);
            Method getStack = findMethod(handler.getClass(), "getStackInSlot", int.class);
            if (getStack == null) return;

            for (int slot = 0; slot < slots; slot++) {
                Object stack = getStack.invoke(handler, slot);
                if (stack == null || isEmptyItemStack(stack) || !isArtifactStack(stack)) continue;
                if (!isOfflineArtifact(stack)) continue;

                Object copy = invokeAny(stack, new String[]{"copy", "m_41777_"});
                if (copy == null) copy = stack;
                invokeAny(copy, new String[]{"setCount", "m_41764_"}, 1);

                Object empty = emptyItemStack();
                boolean cleared = false;
                Method setStack = findCompatibleMethod(handler.getClass(), "setStackInSlot", int.class, stack.getClass());
                if (setStack != null && empty != null) {
                    setStack.invoke(handler, slot, empty);
                    cleared = true;
                }
                if (!cleared) invokeAny(stack, new String[]{"setCount", "m_41764_"}, 0);

                if (!addItemToPlayerInventory(player, copy)) dropItemFromPlayer(player, copy);
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isOfflineArtifact(Object stack) {
        int roll = getIntTag(stack, TAG_ROLL, 10);
        return roll == 1 || getBooleanTag(stack, TAG_ARTIFACT_OFFLINE, false);
    }

    private static Object emptyItemStack() {
        try {
            return Class.forName("net.minecraft.world.item.ItemStack").getField("EMPTY").get(null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A non-Boolean result counts as success; false from add, a missing method or an exception
     * sends the item to dropItemFromPlayer.
     */
    private static boolean addItemToPlayerInventory(Object player, Object stack) {
        try {
            Object inventory = invokeAny(player, new String[]{"getInventory", "m_150109_"});
            if (inventory == null) return false;

            Method add = findCompatibleMethod(inventory.getClass(), "add", stack.getClass());
            if (add == null) add = findCompatibleMethod(inventory.getClass(), "m_36054_", stack.getClass());
            if (add == null) return false;

            Object result = add.invoke(inventory, stack);
            return !(result instanceof Boolean bool) || bool;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Passes false as drop's second argument.
     */
    private static void dropItemFromPlayer(Object player, Object stack) {
        try {
            Method drop = findCompatibleMethod(player.getClass(), "drop", stack.getClass(), boolean.class);
            if (drop == null) drop = findCompatibleMethod(player.getClass(), "m_36176_", stack.getClass(), boolean.class);
            if (drop != null) drop.invoke(player, stack, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the fallDistance field by name; a missing or non-numeric value reads as 0, which the
     * bunny capture treats as not falling.
     */
    private static float getEntityFallDistance(Object entity) {
        try {
            Object value = getFieldValue(entity, "fallDistance");
            if (!(value instanceof Number number)) return 0.0F;
            return number.floatValue();
        } catch (Throwable ignored) {
            return 0.0F;
        }
    }

    /**
     * Compares the phase's text, so both START and a qualified form ending in ".START" match; a
     * null phase prints "null" and matches neither.
     */
    private static boolean isStartPhase(Object event) {
        Object phase = getFieldValue(event, "phase");
        String text = String.valueOf(phase);
        return "START".equals(text) || text.endsWith(".START");
    }

    private static boolean isEndPhase(Object event) {
        Object phase = getFieldValue(event, "phase");
        String text = String.valueOf(phase);
        return "END".equals(text) || text.endsWith(".END");
    }

    /**
     * Returns false when the level or its flag can't be read, so such entities are processed as
     * server-side.
     */
    private static boolean isClientSide(Object player) {
        // Reads Level#isClientSide through the method or the field.
        Object level = invokeAny(player, new String[]{"level", "m_9236_"});
        if (level == null) level = getFieldValue(player, "level");

        Object value = invokeAny(level, new String[]{"isClientSide"});
        if (value instanceof Boolean bool) return bool;

        Object field = getFieldValue(level, "isClientSide");
        return field instanceof Boolean fieldFlag && fieldFlag;
    }

    /**
     * Any failure reads as not loaded, which turns the compatibility off.
     */
    private static boolean isModLoaded(String modid) {
        try {
            Class<?> modListClass = Class.forName("net.minecraftforge.fml.ModList");
            Object modList = modListClass.getMethod("get").invoke(null);
            Object loaded = modListClass.getMethod("isLoaded", String.class).invoke(modList, modid);
            return loaded instanceof Boolean bool && bool;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns null when no Curios read path worked and at least one failed, so callers can fall
     * back to cached state.
     */
    private static List<Object> findEquippedArtifactStacks(Object entity) {
        // Four read paths run in order. The first two return as soon as they find stacks; the last
        // two add into the same list, and addArtifactStackIfValid skips stacks already held.
        // readSomething records that some path answered, even with nothing, and hardFailure that
        // one threw, so an empty list means read with nothing equipped.
        List<Object> stacks = new ArrayList<>();

        boolean readSomething = false;
        boolean hardFailure = false;

        try {
            boolean craftRollCuriosFound = collectArtifactStacksWithCraftRollCuriosCompat(entity, stacks);
            if (craftRollCuriosFound && !stacks.isEmpty()) {
                return stacks;
            }
        } catch (Throwable ignored) {
            hardFailure = true;
        }
        try {
            Boolean findCuriosResult = collectArtifactStacksWithFindCurios(entity, stacks);
            if (findCuriosResult != null) {
                readSomething = true;
                if (!stacks.isEmpty()) {
                    return stacks;
                }
            }
        } catch (Throwable ignored) {
            hardFailure = true;
        }
        try {
            Optional<Object> equippedOptional = getEquippedCuriosHandler(entity);
            if (equippedOptional.isPresent()) {
                readSomething |= collectArtifactStacksFromItemHandler(equippedOptional.get(), stacks);
            }
        } catch (Throwable ignored) {
            hardFailure = true;
        }
        try {
            Optional<Object> curiosInventoryOptional = getCuriosInventoryHandler(entity);
            if (curiosInventoryOptional.isPresent()) {
                readSomething |= collectArtifactStacksFromCuriosInventory(curiosInventoryOptional.get(), stacks);
            }
        } catch (Throwable ignored) {
            hardFailure = true;
        }

        if (!readSomething && hardFailure) {
            return null;
        }
        return stacks;
    }
    /**
     * Only LivingEntity callers use this path; CraftRollCuriosCompat.findEquippedCurios gets a
     * filter for non-empty artifact stacks, and found is true only when at least one stack comes
     * back.
     */
    private static boolean collectArtifactStacksWithCraftRollCuriosCompat(Object entity, List<Object> stacks) {
        if (entity instanceof net.minecraft.world.entity.LivingEntity livingEntity) {
            boolean found = false;
            try {
                List<CraftRollCuriosCompat.EquippedCurioStack> equipped = CraftRollCuriosCompat.findEquippedCurios(
                        livingEntity,
                        candidate -> candidate != null && !candidate.m_41619_() && isArtifactStack(candidate)
                );
                for (CraftRollCuriosCompat.EquippedCurioStack ref : equipped) {
                    ItemStack stack = ref.stack();
                    if (stack == null || stack.m_41619_()) continue;
                    addArtifactStackIfValid(stack, stacks);
                    found = true;
                }
                return found;
            } catch (Throwable ignored) {
                return false;
            }
        }

        return false;
    }

    /**
     * Three outcomes: null when findCurios is missing or throws, false when it returns null, true
     * when a result was read, even one with no artifacts. It first looks for a parameter
     * compatible with the lambda's class, then with Predicate.
     */
    private static Boolean collectArtifactStacksWithFindCurios(Object entity, List<Object> stacks) {
        try {
            Object helper = getCuriosHelper();
            Predicate<Object> artifactPredicate = stack -> stack != null && !isEmptyItemStack(stack) && isArtifactStack(stack);

            Method findCurios = findCompatibleMethod(helper.getClass(), "findCurios", entity.getClass(), artifactPredicate.getClass());
            if (findCurios == null) findCurios = findCompatibleMethod(helper.getClass(), "findCurios", entity.getClass(), Predicate.class);
            if (findCurios == null) return null;

            Object result = findCurios.invoke(helper, entity, artifactPredicate);
            if (result == null) return false;

            collectArtifactStacksFromFindCuriosResult(result, stacks);
            return true;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Handles a single stack-like result or any Iterable of entries; other shapes add nothing.
     */
    private static void collectArtifactStacksFromFindCuriosResult(Object result, List<Object> stacks) {
        if (result == null) return;

        if (isItemStackLike(result)) {
            addArtifactStackIfValid(result, stacks);
            return;
        }

        if (result instanceof Iterable<?> iterable) {
            for (Object entry : iterable) {
                Object stack = extractStackFromCuriosResult(entry);
                addArtifactStackIfValid(stack, stacks);
            }
        }
    }

    /**
     * Pulls the stack out of slot-result or pair-like entries by trying the accessor names, then
     * the fields stack and right; an entry with none gives null and is skipped.
     */
    private static Object extractStackFromCuriosResult(Object entry) {
        if (entry == null) return null;
        if (isItemStackLike(entry)) return entry;

        Object stack = invokeAny(entry, new String[]{"stack", "getStack", "right", "getRight", "getValue", "getSecond"});
        if (stack != null) return stack;

        stack = getFieldValue(entry, "stack");
        if (stack != null) return stack;

        stack = getFieldValue(entry, "right");
        if (stack != null) return stack;

        return null;
    }

    /**
     * Anything whose getItem or m_41720_ returns non-null counts as a stack.
     */
    private static boolean isItemStackLike(Object value) {
        if (value == null) return false;
        try {
            Object item = invokeAny(value, new String[]{"getItem", "m_41720_"});
            return item != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Drops null, empty and non-artifact stacks and any stack already in the list.
     */
    private static void addArtifactStackIfValid(Object stack, List<Object> stacks) {
        if (stack == null || isEmptyItemStack(stack) || !isArtifactStack(stack)) return;
        if (containsSameStackReference(stacks, stack)) return;
        stacks.add(stack);
    }

    /**
     * Reads the equipped curios, then each slot handler in the getCurios map, then the inventory
     * itself as an item handler; true when any of these reads worked.
     */
    private static boolean collectArtifactStacksFromCuriosInventory(Object curiosInventory, List<Object> stacks) {
        boolean readSomething = false;
        try {
            Object equippedHandler = invokeAny(curiosInventory, new String[]{"getEquippedCurios"});
            if (equippedHandler != null) readSomething |= collectArtifactStacksFromItemHandler(equippedHandler, stacks);
        } catch (Throwable ignored) {
        }
        try {
            Object curios = invokeAny(curiosInventory, new String[]{"getCurios"});
            if (curios instanceof Map<?, ?> map) {
                for (Object slotHandler : map.values()) {
                    readSomething |= collectArtifactStacksFromCurioSlotHandler(slotHandler, stacks);
                }
            }
        } catch (Throwable ignored) {
        }

        readSomething |= collectArtifactStacksFromItemHandler(curiosInventory, stacks);
        return readSomething;
    }

    /**
     * Reads a slot handler's stacks, its cosmetic stacks and the handler itself as an item
     * handler.
     */
    private static boolean collectArtifactStacksFromCurioSlotHandler(Object slotHandler, List<Object> stacks) {
        if (slotHandler == null) return false;

        boolean readSomething = false;
        try {
            Object stackHandler = invokeAny(slotHandler, new String[]{"getStacks"});
            if (stackHandler != null) readSomething |= collectArtifactStacksFromItemHandler(stackHandler, stacks);
        } catch (Throwable ignored) {
        }
        try {
            Object cosmeticHandler = invokeAny(slotHandler, new String[]{"getCosmeticStacks"});
            // Cosmetic slots only show an artifact; what they hold is read but not counted as worn.
            if (cosmeticHandler != null) readSomething |= collectArtifactStacksFromItemHandler(cosmeticHandler, new ArrayList<>());
        } catch (Throwable ignored) {
        }

        readSomething |= collectArtifactStacksFromItemHandler(slotHandler, stacks);
        return readSomething;
    }

    /**
     * True once the slots could be read, even with zero slots; a missing getSlots (read as -1) or
     * getStackInSlot means not readable.
     */
    private static boolean collectArtifactStacksFromItemHandler(Object handler, List<Object> stacks) {
        if (handler == null) return false;

        try {
            int slots = asInt(invokeAny(handler, new String[]{"getSlots"}), -1);
            Method getStack = findMethod(handler.getClass(), "getStackInSlot", int.class);
            if (slots < 0 || getStack == null) return false;

            for (int slot = 0; slot < slots; slot++) {
                Object stack = getStack.invoke(handler, slot);
                addArtifactStackIfValid(stack, stacks);
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Compares by identity, so two equal-looking stacks in different slots are both kept while one
     * stack object met by two read paths is kept once.
     */
    private static boolean containsSameStackReference(List<Object> stacks, Object candidate) {
        for (Object stack : stacks) {
            if (stack == candidate) return true;
        }
        return false;
    }

    /**
     * The helper's getEquippedCurios first; if that gives nothing, the curios inventory's
     * getEquippedCurios. Throws when the Curios API class is missing, and callers catch it.
     */
    private static Optional<Object> getEquippedCuriosHandler(Object entity) throws Exception {
        Object helper = getCuriosHelper();
        Method getEquippedCurios = findCompatibleMethod(helper.getClass(), "getEquippedCurios", entity.getClass());

        Optional<Object> equipped = resolveOptionalOrLazyOptional(getEquippedCurios == null ? null : getEquippedCurios.invoke(helper, entity));
        if (equipped.isPresent()) return equipped;

        Optional<Object> curiosInventory = getCuriosInventoryHandler(entity);
        if (curiosInventory.isEmpty()) return Optional.empty();

        Object equippedHandler = invokeAny(curiosInventory.get(), new String[]{"getEquippedCurios"});
        return equippedHandler == null ? Optional.empty() : Optional.of(equippedHandler);
    }

    /**
     * Empty when the helper has no compatible getCuriosInventory.
     */
    private static Optional<Object> getCuriosInventoryHandler(Object entity) throws Exception {
        Object helper = getCuriosHelper();
        Method getCuriosInventory = findCompatibleMethod(helper.getClass(), "getCuriosInventory", entity.getClass());
        return resolveOptionalOrLazyOptional(getCuriosInventory == null ? null : getCuriosInventory.invoke(helper, entity));
    }

    /**
     * Throws when the Curios API is absent.
     */
    private static Object getCuriosHelper() throws Exception {
        Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
        return curiosApi.getMethod("getCuriosHelper").invoke(null);
    }

    /**
     * Accepts a java.util.Optional or any object whose resolve() returns one; everything else,
     * null included, is empty.
     */
    private static Optional<Object> resolveOptionalOrLazyOptional(Object optionalLike) {
        if (optionalLike == null) return Optional.empty();
        if (optionalLike instanceof Optional<?> optional) return optional.map(Object.class::cast);

        try {
            Object resolved = invokeAny(optionalLike, new String[]{"resolve"});
            if (resolved instanceof Optional<?> lazyOptional) return lazyOptional.map(Object.class::cast);
        } catch (Throwable ignored) {
        }

        return Optional.empty();
    }

    /**
     * An artifact is a stack whose description id starts with "item.artifacts." or whose Forge
     * registry key is in the artifacts namespace.
     */
    private static boolean isArtifactStack(Object stack) {
        String descriptionId = asString(invokeAny(stack, new String[]{"getDescriptionId", "m_41778_"}));
        if (descriptionId.startsWith("item.artifacts.")) return true;

        Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
        String registryId = getForgeItemRegistryId(item);
        return registryId.startsWith(ARTIFACTS_MODID + ":");
    }

    /**
     * Either key counts, so a stack with only a roll tag is treated as reforged.
     */
    private static boolean hasArtifactReforge(Object stack) {
        Object tag = getTag(stack);
        if (tag == null) return false;
        return containsTag(tag, TAG_ARTIFACT_REFORGE) || containsTag(tag, TAG_ROLL);
    }

    /**
     * Base resonance for a roll when the stack has no resonance tag or stores 0: roll 2 gives
     * -3.0, roll 20 gives 3.5, rolls 10 to 15 give 0.
     */
    private static double resonanceFromRoll(int roll) {
        double result;
        switch (roll) {
            case 2 -> result = -3.0;
            case 3, 4 -> result = -2.0;
            case 5, 6 -> result = -1.25;
            case 7, 8, 9 -> result = -0.75;
            case 16 -> result = 0.75;
            case 17 -> result = 1.25;
            case 18 -> result = 1.75;
            case 19 -> result = 2.5;
            case 20 -> result = 3.5;
            default -> result = 0.0;
        }
        return result;
    }

    private static void refreshCurseEffect(Object player, String effectFieldName) {
        try {
            Object effect = getMobEffect(effectFieldName);
            if (effect == null) return;

            Object current = invokeAny(player, new String[]{"getEffect", "m_21124_"}, effect);
            if (current != null) {
                int amplifier = asInt(invokeAny(current, new String[]{"getAmplifier", "m_19564_"}), 0);
                int duration = asInt(invokeAny(current, new String[]{"getDuration", "m_19557_"}), 0);
                if (amplifier > 0 || duration > CURSE_REFRESH_BELOW_TICKS) return;
            }

            Class<?> mobEffectClass = Class.forName("net.minecraft.world.effect.MobEffect");
            Class<?> effectInstanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
            Constructor<?> ctor = effectInstanceClass.getConstructor(mobEffectClass, int.class, int.class, boolean.class, boolean.class, boolean.class);
            Object instance = ctor.newInstance(effect, CURSE_DURATION_TICKS, 0, true, false, true);

            Method addEffect = findCompatibleMethod(player.getClass(), "addEffect", effectInstanceClass);
            if (addEffect == null) addEffect = findCompatibleMethod(player.getClass(), "m_7292_", effectInstanceClass);
            if (addEffect != null) addEffect.invoke(player, instance);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes by effect type, whatever the source or amplifier.
     */
    private static void removeTimedEffect(Object entity, String effectFieldName) {
        try {
            Object effect = getMobEffect(effectFieldName);
            if (effect == null) return;
            invokeAny(entity, new String[]{"removeEffect", "m_21195_"}, effect);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Adds a new instance on each call; the entity's addEffect decides how it merges with one
     * already present.
     */
    private static void applyTimedEffect(Object entity, String effectFieldName, int durationTicks, int amplifier) {
        try {
            Object effect = getMobEffect(effectFieldName);
            if (effect == null) return;

            Class<?> mobEffectClass = Class.forName("net.minecraft.world.effect.MobEffect");
            Class<?> effectInstanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
            Constructor<?> ctor = effectInstanceClass.getConstructor(mobEffectClass, int.class, int.class, boolean.class, boolean.class, boolean.class);
            Object instance = ctor.newInstance(effect, durationTicks, amplifier, true, false, true);

            Method addEffect = findCompatibleMethod(entity.getClass(), "addEffect", effectInstanceClass);
            if (addEffect == null) addEffect = findCompatibleMethod(entity.getClass(), "m_7292_", effectInstanceClass);
            if (addEffect != null) addEffect.invoke(entity, instance);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Re-adds the effect unless the current one matches the owned amplifier and is infinite or has
     * over 6000 ticks left. The owner map is written only after addEffect is called, so
     * removeBunnyInfiniteJumpEffect only removes amplifiers this method applied.
     */
    private static void applyBunnyInfiniteJumpEffect(Object player, int amplifier) {
        // Applies an infinite jump boost and remembers the amplifier this class owns for the player.
        try {
            if (amplifier < 0) {
                removeBunnyInfiniteJumpEffect(player);
                return;
            }

            Object jumpEffect = getMobEffect("JUMP");
            if (jumpEffect == null) return;

            String key = playerKey(player);
            Object current = invokeAny(player, new String[]{"getEffect", "m_21124_"}, jumpEffect);
            int currentAmp = current == null ? -1 : asInt(invokeAny(current, new String[]{"getAmplifier", "m_19564_"}), -1);
            int currentDuration = current == null ? 0 : asInt(invokeAny(current, new String[]{"getDuration", "m_19557_"}), 0);
            Integer ownedAmplifier = BUNNY_JUMP_OWNER_AMPLIFIER_BY_PLAYER.get(key);

            // Our own effect is still in place and long enough: nothing to do.
            if (current != null && ownedAmplifier != null && ownedAmplifier == amplifier && currentAmp == amplifier) {
                if (currentDuration < 0 || currentDuration > 6000) return;
            }

            Class<?> mobEffectClass = Class.forName("net.minecraft.world.effect.MobEffect");
            Class<?> effectInstanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
            Constructor<?> ctor = effectInstanceClass.getConstructor(mobEffectClass, int.class, int.class, boolean.class, boolean.class, boolean.class);
            Object instance = ctor.newInstance(jumpEffect, BUNNY_INFINITE_JUMP_DURATION_TICKS, amplifier, true, false, true);

            Method addEffect = findCompatibleMethod(player.getClass(), "addEffect", effectInstanceClass);
            if (addEffect == null) addEffect = findCompatibleMethod(player.getClass(), "m_7292_", effectInstanceClass);
            if (addEffect != null) {
                addEffect.invoke(player, instance);
                BUNNY_JUMP_OWNER_AMPLIFIER_BY_PLAYER.put(key, amplifier);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removing the owner entry first means each applied effect is taken away at most once; a jump
     * effect at another amplifier, for example from a potion, stays.
     */
    private static void removeBunnyInfiniteJumpEffect(Object player) {
        try {
            String key = playerKey(player);
            Integer ownedAmplifier = BUNNY_JUMP_OWNER_AMPLIFIER_BY_PLAYER.remove(key);
            if (ownedAmplifier == null) return;

            Object jumpEffect = getMobEffect("JUMP");
            if (jumpEffect == null) return;

            Object current = invokeAny(player, new String[]{"getEffect", "m_21124_"}, jumpEffect);
            if (current == null) return;

            int currentAmp = asInt(invokeAny(current, new String[]{"getAmplifier", "m_19564_"}), -1);
            if (currentAmp == ownedAmplifier) {
                // Only remove the jump effect when it still has the amplifier we applied.
                removeTimedEffect(player, "JUMP");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Renews when the current effect is weaker than asked or has CURSE_REFRESH_BELOW_TICKS or less
     * left: Haste 0 with 30 ticks left is re-added for 80. An unreadable amplifier reads as 0.
     */
    private static void refreshTimedEffect(Object player, String effectFieldName, int amplifier) {
        try {
            Object effect = getMobEffect(effectFieldName);
            if (effect == null) return;

            Object current = invokeAny(player, new String[]{"getEffect", "m_21124_"}, effect);
            if (current != null) {
                int currentAmp = asInt(invokeAny(current, new String[]{"getAmplifier", "m_19564_"}), 0);
                int duration = asInt(invokeAny(current, new String[]{"getDuration", "m_19557_"}), 0);
                if (currentAmp >= amplifier && duration > CURSE_REFRESH_BELOW_TICKS) return;
            }

            Class<?> mobEffectClass = Class.forName("net.minecraft.world.effect.MobEffect");
            Class<?> effectInstanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
            Constructor<?> ctor = effectInstanceClass.getConstructor(mobEffectClass, int.class, int.class, boolean.class, boolean.class, boolean.class);
            Object instance = ctor.newInstance(effect, CURSE_DURATION_TICKS, amplifier, true, false, true);

            Method addEffect = findCompatibleMethod(player.getClass(), "addEffect", effectInstanceClass);
            if (addEffect == null) addEffect = findCompatibleMethod(player.getClass(), "m_7292_", effectInstanceClass);
            if (addEffect != null) addEffect.invoke(player, instance);
        } catch (Throwable ignored) {
        }
    }

    /**
     * True when getMobEffect resolves the name and the instance's effect is the same object or
     * equal to it.
     */
    private static boolean isMobEffectInstanceNamed(Object effectInstance, String fieldName) {
        try {
            Object expected = getMobEffect(fieldName);
            Object actual = invokeAny(effectInstance, new String[]{"getEffect", "m_19544_"});
            return expected != null && (actual == expected || expected.equals(actual));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Looks up the MobEffects field by name; when that fails, the switch maps known names to
     * registry ids resolved through Forge or the built-in registry. Unknown names give null, which
     * callers treat as nothing to do.
     */
    private static Object getMobEffect(String fieldName) {
        try {
            return Class.forName("net.minecraft.world.effect.MobEffects").getField(fieldName).get(null);
        } catch (Throwable ignored) {
            String id;
            switch (fieldName) {
                case "WEAKNESS" -> id = "minecraft:weakness";
                case "DIG_SLOWDOWN" -> id = "minecraft:mining_fatigue";
                case "DIG_SPEED" -> id = "minecraft:haste";
                case "JUMP" -> id = "minecraft:jump_boost";
                case "WATER_BREATHING" -> id = "minecraft:water_breathing";
                case "FIRE_RESISTANCE" -> id = "minecraft:fire_resistance";
                case "MOVEMENT_SPEED" -> id = "minecraft:speed";
                case "IRONS_TRUE_INVISIBILITY" -> id = "irons_spellbooks:true_invisibility";
                default -> id = "";
            }
            return id.isEmpty() ? null : getForgeRegistryValue("MOB_EFFECTS", id);
        }
    }

    /**
     * Keeps at most one transient modifier per UUID on the attribute. Amounts under 0.0001 in
     * magnitude count as zero and remove it; an unchanged amount stays; a changed one is removed
     * and re-added. Armor going from 1.5 to 1.75 replaces the modifier, while 1.5 again does
     * nothing.
     */
    private static void syncAttributeModifier(Object player, String attributeFieldName, UUID uuid, double amount, String name, String operationName) {
        // Only replace the transient modifier when its amount actually changed.
        try {
            Object attribute = getAttribute(attributeFieldName);
            Object instance = getAttributeInstance(player, attribute);
            if (instance == null) return;

            Object existing = getModifierFromAttributeInstance(instance, uuid);
            double normalizedAmount = Math.abs(amount) < 0.0001D ? 0.0D : amount;
            if (normalizedAmount == 0.0D) {
                if (existing != null) removeModifierFromAttributeInstance(instance, uuid);
                return;
            }

            if (existing != null && sameModifierAmount(existing, normalizedAmount)) return;
            if (existing != null) removeModifierFromAttributeInstance(instance, uuid);

            Class<?> modifierClass = Class.forName("net.minecraft.world.entity.ai.attributes.AttributeModifier");
            Class<?> operationClass = Class.forName("net.minecraft.world.entity.ai.attributes.AttributeModifier$Operation");
            // enumConstant falls back to the first constant for an unknown name.
            Object operation = enumConstant(operationClass, operationName);

            Constructor<?> ctor = modifierClass.getConstructor(UUID.class, String.class, double.class, operationClass);
            Object modifier = ctor.newInstance(uuid, name, normalizedAmount, operation);

            Method addTransient = findCompatibleMethod(instance.getClass(), "addTransientModifier", modifierClass);
            if (addTransient == null) addTransient = findCompatibleMethod(instance.getClass(), "m_22118_", modifierClass);
            if (addTransient != null) addTransient.invoke(instance, modifier);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tries getModifier with the UUID, then scans the modifier list comparing UUIDs.
     */
    private static Object getModifierFromAttributeInstance(Object instance, UUID uuid) {
        if (instance == null || uuid == null) return null;

        Object direct = invokeAny(instance, new String[]{"getModifier", "m_22111_", "m_22113_"}, uuid);
        if (direct != null) return direct;

        Object modifiers = invokeAny(instance, new String[]{"getModifiers", "m_22115_", "m_22116_"});
        if (modifiers instanceof Iterable<?> iterable) {
            for (Object modifier : iterable) {
                if (uuid.equals(modifierUuid(modifier))) return modifier;
            }
        }
        return null;
    }

    /**
     * UUID from the listed accessors or the field id; null when neither gives one.
     */
    private static UUID modifierUuid(Object modifier) {
        Object id = invokeAny(modifier, new String[]{"getId", "getUUID", "m_22209_", "m_22212_"});
        if (id instanceof UUID uuid) return uuid;

        Object fieldId = getFieldValue(modifier, "id");
        return fieldId instanceof UUID fieldUuid ? fieldUuid : null;
    }

    /**
     * An unreadable amount becomes NaN and never matches, so the modifier is replaced.
     */
    private static boolean sameModifierAmount(Object modifier, double expectedAmount) {
        double existingAmount = asDouble(invokeAny(modifier, new String[]{"getAmount", "amount", "m_22218_"}), Double.NaN);
        return !Double.isNaN(existingAmount) && Math.abs(existingAmount - expectedAmount) < 0.0001D;
    }

    /**
     * Calls the first listed removeModifier name that takes the UUID.
     */
    private static void removeModifierFromAttributeInstance(Object instance, UUID uuid) {
        if (instance == null || uuid == null) return;
        invokeAny(instance, new String[]{"removeModifier", "m_22120_", "m_22130_"}, uuid);
    }

    /**
     * Same farthest-from-10 rule as getBestEquippedArtifactRoll, over the ids cached by the last
     * scan; offline stacks are never cached, so only the roll-1 check remains.
     */
    private static int getCachedBestArtifactRoll(Object player, String artifactIdPart) {
        Map<String, Integer> rolls = LAST_ARTIFACT_ROLLS_BY_PLAYER.get(playerKey(player));
        if (rolls == null || rolls.isEmpty()) return -1;

        int bestRoll = -1;
        for (Map.Entry<String, Integer> entry : rolls.entrySet()) {
            String id = entry.getKey();
            int roll = entry.getValue();
            if (!id.contains(artifactIdPart)) continue;
            if (roll == 1) continue;
            if (bestRoll < 0 || Math.abs(roll - 10) > Math.abs(bestRoll - 10)) bestRoll = roll;
        }
        return bestRoll;
    }

    /**
     * One entry per registry id, so two stacks with the same id keep the later one's roll. An
     * empty result removes the player's entry and the cached lookups return -1.
     */
    private static void cacheArtifactRolls(Object player, List<Object> artifactStacks) {
        String key = playerKey(player);
        if (key.isBlank() || artifactStacks == null) return;

        Map<String, Integer> rolls = new HashMap<>();
        for (Object stack : artifactStacks) {
            if (!hasArtifactReforge(stack)) continue;
            int roll = getIntTag(stack, TAG_ROLL, 10);
            if (roll == 1 || getBooleanTag(stack, TAG_ARTIFACT_OFFLINE, false)) continue;

            String id = getArtifactRegistryId(stack);
            if (!id.isBlank()) rolls.put(id, roll);
        }

        if (rolls.isEmpty()) LAST_ARTIFACT_ROLLS_BY_PLAYER.remove(key);
        else LAST_ARTIFACT_ROLLS_BY_PLAYER.put(key, rolls);
    }

    /**
     * Other servers scan on every pass. On a dedicated server with no active cached stats it scans
     * every pass and records the tick; with active stats it scans once 20 game ticks have passed.
     * Last scan at 100: a pass at 115 reuses the cache, one at 120 scans. An unreadable key or
     * game time scans.
     */
    private static boolean shouldDetectArtifactStateNow(Object player, ArtifactResonanceStats cachedStats) {
        if (!isDedicatedServerPlayer(player)) return true;
        if (cachedStats == null || !cachedStats.hasActiveReforgedArtifact) {
            LAST_ARTIFACT_STATE_SCAN_TICK_BY_PLAYER.put(playerKey(player), playerGameTime(player));
            return true;
        }

        String key = playerKey(player);
        long gameTime = playerGameTime(player);
        if (key.isBlank() || gameTime < 0L) return true;

        Long lastScan = LAST_ARTIFACT_STATE_SCAN_TICK_BY_PLAYER.get(key);
        if (lastScan != null && gameTime - lastScan < DEDICATED_SERVER_ARTIFACT_STATE_SCAN_INTERVAL_TICKS) return false;

        LAST_ARTIFACT_STATE_SCAN_TICK_BY_PLAYER.put(key, gameTime);
        return true;
    }

    /**
     * -1 when the level or its game time can't be read.
     */
    private static long playerGameTime(Object player) {
        try {
            Object level = invokeAny(player, new String[]{"level", "m_9236_"});
            Object value = invokeAny(level, new String[]{"getGameTime", "m_46467_"});
            return value instanceof Number number ? number.longValue() : -1L;
        } catch (Throwable ignored) {
            return -1L;
        }
    }

    /**
     * "" when nothing is cached.
     */
    private static String getCachedArtifactSignature(Object player) {
        return LAST_ARTIFACT_SIGNATURE_BY_PLAYER.getOrDefault(playerKey(player), "");
    }

    private static ArtifactResonanceStats getCachedArtifactStats(Object player) {
        ArtifactResonanceStats stats = LAST_ARTIFACT_STATS_BY_PLAYER.get(playerKey(player));
        return stats == null ? null : stats.copy();
    }

    private static void cacheArtifactStats(Object player, ArtifactResonanceStats stats, String signature) {
        String key = playerKey(player);
        if (key.isBlank() || stats == null) return;
        LAST_ARTIFACT_STATS_BY_PLAYER.put(key, stats.copy());
        LAST_ARTIFACT_SIGNATURE_BY_PLAYER.put(key, signature == null ? "" : signature);
        LAST_ARTIFACT_EMPTY_READS_BY_PLAYER.remove(key);
    }

    /**
     * Example with active cached stats and three empty reads in a row: counts 1 and 2 keep the
     * stats, 3 clears them. cacheArtifactStats resets the count.
     */
    private static boolean shouldKeepCachedArtifactStatsAfterEmptyRead(Object player, ArtifactResonanceStats cached) {
        // Only on dedicated servers: tolerate a few empty reads before dropping active cached stats.
        if (cached == null || !cached.hasActiveReforgedArtifact || !isDedicatedServerPlayer(player)) return false;

        String key = playerKey(player);
        int emptyReads = LAST_ARTIFACT_EMPTY_READS_BY_PLAYER.merge(key, 1, Integer::sum);
        return emptyReads <= DEDICATED_SERVER_EMPTY_READ_GRACE;
    }

    /**
     * Clears everything the scan path writes; the snorkel, health and bunny maps are not touched.
     */
    private static void clearCachedArtifactStats(Object player) {
        String key = playerKey(player);
        LAST_ARTIFACT_STATS_BY_PLAYER.remove(key);
        LAST_ARTIFACT_SIGNATURE_BY_PLAYER.remove(key);
        LAST_ARTIFACT_EMPTY_READS_BY_PLAYER.remove(key);
        LAST_ARTIFACT_ROLLS_BY_PLAYER.remove(key);
        LAST_ARTIFACT_STATE_SCAN_TICK_BY_PLAYER.remove(key);
    }

    /**
     * One stack gives "artifacts:snorkel#18#false;". Order follows the scan, so the same artifacts
     * found in another order give a different signature and one recalculation.
     */
    private static String artifactSignature(List<Object> artifactStacks) {
        if (artifactStacks == null || artifactStacks.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (Object stack : artifactStacks) {
            if (!hasArtifactReforge(stack)) continue;
            builder.append(getArtifactRegistryId(stack))
                    .append('#')
                    .append(getIntTag(stack, TAG_ROLL, 10))
                    .append('#')
                    .append(getBooleanTag(stack, TAG_ARTIFACT_OFFLINE, false))
                    .append(';');
        }
        return builder.toString();
    }

    /**
     * False when either call fails or returns something other than Boolean.
     */
    private static boolean isDedicatedServerPlayer(Object player) {
        try {
            Object server = invokeAny(player, new String[]{"getServer", "m_20194_"});
            Object dedicated = invokeAny(server, new String[]{"isDedicatedServer", "m_6992_"});
            return dedicated instanceof Boolean value && value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds debug lines for a player: config and cache state, then a fresh scan with each stack
     * and the stats computed from it. It reads the caches but writes none, so calling it does not
     * change what processArtifactPlayer does next.
     */
    public static List<String> debugArtifactStatus(Object player) {
        List<String> lines = new ArrayList<>();
        try {
            lines.add("CraftRoll Artifacts Debug");
            lines.add("playerKey=" + playerKey(player) + ", dedicated=" + isDedicatedServerPlayer(player));
            boolean compatReady = Config.artifactsCompatibilityEnabled
                    && isModLoaded(ARTIFACTS_MODID)
                    && isModLoaded(CURIOS_MODID);
            lines.add("compatReady=" + compatReady + ", artifactsCompat=" + Config.artifactsCompatibilityEnabled);
            ArtifactResonanceStats cached = getCachedArtifactStats(player);
            lines.add("cache.active=" + (cached != null && cached.hasActiveReforgedArtifact)
                    + ", signature=" + getCachedArtifactSignature(player)
                    + ", rolls=" + LAST_ARTIFACT_ROLLS_BY_PLAYER.getOrDefault(playerKey(player), Map.of()));
            if (cached != null) lines.add(statsDebugLine("cache", cached));

            List<Object> artifactStacks = findEquippedArtifactStacks(player);
            if (artifactStacks == null) {
                lines.add("scan=null (Curios no respondio completo; se usaria cache si existe)");
                return lines;
            }
            lines.add("scan.size=" + artifactStacks.size() + ", signature=" + artifactSignature(artifactStacks));
            int index = 0;
            for (Object stack : artifactStacks) {
                lines.add("[" + index + "] " + artifactStackDebugLine(stack));
                index++;
            }
            ArtifactResonanceStats scanStats = calculateArtifactSpecificStats(artifactStacks);
            lines.add(statsDebugLine("scan", scanStats));
        } catch (Throwable throwable) {
            lines.add("debug error=" + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
        }
        return lines;
    }

    /**
     * roll prints -1 and resonance 0.0 when the tag is absent.
     */
    private static String artifactStackDebugLine(Object stack) {
        return getArtifactRegistryId(stack)
                + " roll=" + getIntTag(stack, TAG_ROLL, -1)
                + " reforge=" + hasArtifactReforge(stack)
                + " offline=" + getBooleanTag(stack, TAG_ARTIFACT_OFFLINE, false)
                + " resonance=" + getDoubleTag(stack, TAG_ARTIFACT_RESONANCE, 0.0D);
    }

    /**
     * Prints a subset of the stats with three decimals.
     */
    private static String statsDebugLine(String label, ArtifactResonanceStats stats) {
        if (stats == null) return label + ".stats=null";
        return label + ".stats active=" + stats.hasActiveReforgedArtifact
                + " totalRes=" + shortDouble(stats.totalResonance)
                + " move=" + shortDouble(stats.movementMultiplier)
                + " health=" + shortDouble(stats.maxHealthAddition)
                + " crystal=" + shortDouble(stats.crystalHeartOverrideHealth)
                + " jumpAmp=" + stats.jumpBoostAmplifier
                + " snorkelAir=" + stats.snorkelVanillaOxygenTicks
                + " curse=" + stats.curse;
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator: 1.0 / 3 prints "0.333".
     */
    private static String shortDouble(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /**
     * Logs only when Config.artifactsDebugLogging is on.
     */
    private static void logArtifactDebug(Object player, String message) {
        if (!Config.artifactsDebugLogging) return;
        try {
            Craftroll.LOGGER.info("[CraftRoll Artifacts] {} {}", playerKey(player), message);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Drops the per-player runtime maps; the stats, signature and roll caches are not among them.
     */
    private static void removeMultiplayerArtifactState(Object player) {
        String key = playerKey(player);
        HEALTH_RESTORE_STATES.remove(key);
        SNORKEL_AIR_STATES.remove(key);
        SNORKEL_SUBMERGED_STATES.remove(key);
        SNORKEL_OXYGEN_PRIME_KEYS.remove(key);
        BUNNY_FALL_DISTANCE_SNAPSHOT.remove(key);
        BUNNY_JUMP_OWNER_AMPLIFIER_BY_PLAYER.remove(key);
        LAST_ARTIFACT_EMPTY_READS_BY_PLAYER.remove(key);
        LAST_ARTIFACT_STATE_SCAN_TICK_BY_PLAYER.remove(key);
    }

    /**
     * Removes the modifiers by UUID and gives back tracked penalty health after the MAX_HEALTH
     * modifier is gone, so the raised cap has room. Effects kept up by refreshTimedEffect, such as
     * Haste or the curse, are not touched here and expire on their own.
     */
    private static void removeAllResonance(Object player) {
        // Removes every modifier and effect this class applies; the jump effect only if it is ours.
        removeBunnyInfiniteJumpEffect(player);
        SNORKEL_OXYGEN_PRIME_KEYS.remove(playerKey(player));
        SNORKEL_SUBMERGED_STATES.remove(playerKey(player));
        removeAttributeModifier(player, "MOVEMENT_SPEED", RESONANCE_MOVE_UUID);
        removeAttributeModifier(player, "ATTACK_DAMAGE", RESONANCE_DAMAGE_UUID);
        removeAttributeModifier(player, "ARMOR", RESONANCE_ARMOR_UUID);
        removeAttributeModifier(player, "MAX_HEALTH", RESONANCE_HEALTH_UUID);
        restoreHealthLostByMaxPenalty(player);
        removeAttributeModifier(player, "LUCK", RESONANCE_LUCK_UUID);
        removeAttributeModifier(player, "SWIM_SPEED", ARTIFACT_SWIM_UUID);
        removeAttributeModifier(player, "ATTACK_SPEED", ARTIFACT_ATTACK_SPEED_UUID);
        removeAttributeModifier(player, "KNOCKBACK_RESISTANCE", ARTIFACT_KNOCKBACK_RESIST_UUID);
        removeAttributeModifier(player, "STEP_HEIGHT_ADDITION", ARTIFACT_STEP_HEIGHT_UUID);
        removeTimedEffect(player, "IRONS_TRUE_INVISIBILITY");
    }

    /**
     * Skips the attribute when it or its instance can't be resolved.
     */
    private static void removeAttributeModifier(Object player, String attributeFieldName, UUID uuid) {
        try {
            Object attribute = getAttribute(attributeFieldName);
            Object instance = getAttributeInstance(player, attribute);
            if (instance != null) removeModifierFromAttributeInstance(instance, uuid);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Resolution order: the vanilla Attributes field, the ForgeMod supplier for swim speed and
     * step height, then registry ids. When none resolves it throws NoSuchFieldException, which the
     * callers' catch turns into a skipped attribute.
     */
    private static Object getAttribute(String fieldName) throws Exception {
        try {
            return Class.forName("net.minecraft.world.entity.ai.attributes.Attributes").getField(fieldName).get(null);
        } catch (Throwable ignored) {
            Object forgeAttribute = getForgeModAttribute(fieldName);
            if (forgeAttribute != null) return forgeAttribute;

            String id;
            switch (fieldName) {
                case "MOVEMENT_SPEED" -> id = "minecraft:generic.movement_speed";
                case "ATTACK_DAMAGE" -> id = "minecraft:generic.attack_damage";
                case "ARMOR" -> id = "minecraft:generic.armor";
                case "MAX_HEALTH" -> id = "minecraft:generic.max_health";
                case "LUCK" -> id = "minecraft:generic.luck";
                case "ATTACK_SPEED" -> id = "minecraft:generic.attack_speed";
                case "KNOCKBACK_RESISTANCE" -> id = "minecraft:generic.knockback_resistance";
                case "SWIM_SPEED" -> id = "forge:swim_speed";
                case "STEP_HEIGHT_ADDITION" -> id = "forge:step_height_addition";
                default -> id = "";
            }
            Object value = id.isEmpty() ? null : getForgeRegistryValue("ATTRIBUTES", id);
            if (value != null) return value;
            throw new NoSuchFieldException(fieldName);
        }
    }


    /**
     * Reads the ForgeMod field for the two Forge attributes and calls get on it; null for any
     * other name.
     */
    private static Object getForgeModAttribute(String fieldName) {
        try {
            String forgeField;
            switch (fieldName) {
                case "SWIM_SPEED" -> forgeField = "SWIM_SPEED";
                case "STEP_HEIGHT_ADDITION" -> forgeField = "STEP_HEIGHT_ADDITION";
                default -> forgeField = "";
            }
            if (forgeField.isEmpty()) return null;
            Object supplier = Class.forName("net.minecraftforge.common.ForgeMod").getField(forgeField).get(null);
            return invokeAny(supplier, new String[]{"get"});
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Forge registry first, built-in registry second; null when both miss.
     */
    private static Object getForgeRegistryValue(String registryField, String id) {
        try {
            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Field field = forgeRegistries.getField(registryField);
            Object registry = field.get(null);
            Object location = newResourceLocation(id);
            if (registry != null && location != null) {
                Object value = invokeAny(registry, new String[]{"getValue", "get"}, location);
                if (value != null) return value;
            }
        } catch (Throwable ignored) {
        }
        return getBuiltInRegistryValue(registryField, id);
    }


    /**
     * Maps the Forge plural field names to the built-in singular ones.
     */
    private static Object getBuiltInRegistryValue(String registryField, String id) {
        try {
            Class<?> builtIns = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            String builtInField;
            if ("ATTRIBUTES".equals(registryField)) {
                builtInField = "ATTRIBUTE";
            } else if (registryField.equals("MOB_EFFECTS")) {
                builtInField = "MOB_EFFECT";
            } else {
                builtInField = registryField;
            }
            Field field = builtIns.getField(builtInField);
            Object registry = field.get(null);
            Object location = newResourceLocation(id);
            if (registry == null || location == null) return null;
            return invokeAny(registry, new String[]{"get", "m_7745_"}, location);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries the one-string constructor, then splits at the first ':' into namespace and path; an
     * id without ':' makes substring throw and gives null.
     */
    private static Object newResourceLocation(String id) {
        try {
            Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
            try {
                return resourceLocation.getConstructor(String.class).newInstance(id);
            } catch (Throwable ignored) {
                int separator = id.indexOf(':');
                return resourceLocation.getConstructor(String.class, String.class).newInstance(id.substring(0, separator), id.substring(separator + 1));
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Looks up getAttribute or m_21051_ against the attribute's runtime class; null when missing
     * or when the call throws.
     */
    private static Object getAttributeInstance(Object player, Object attribute) {
        Method getAttribute = findCompatibleMethod(player.getClass(), "getAttribute", attribute.getClass());
        if (getAttribute == null) getAttribute = findCompatibleMethod(player.getClass(), "m_21051_", attribute.getClass());
        if (getAttribute == null) return null;

        try {
            return getAttribute.invoke(player, attribute);
        } catch (Throwable ignored) {
            return null;
        }
    }


    /**
     * Each call overwrites the previous snapshot of health and max health.
     */
    private static void beginHealthPenaltyTracking(Object player) {
        // In-memory only: remembers health before a max health penalty is applied.
        String key = playerKey(player);
        if (key.isEmpty()) return;
        HealthRestoreState state = HEALTH_RESTORE_STATES.computeIfAbsent(key, ignored -> new HealthRestoreState());
        state.healthBeforePenalty = asFloat(invokeAny(player, new String[]{"getHealth", "m_21223_"}), 0.0F);
        state.maxBeforePenalty = asFloat(invokeAny(player, new String[]{"getMaxHealth", "m_21233_"}), state.healthBeforePenalty);
        state.trackingActive = true;
    }

    /**
     * Compares health before the penalty with the new cap: 18 health with max falling from 20 to
     * 14 gives expected 14 and 4 lost. lostByMaxClamp keeps the largest loss, so later passes with
     * no new loss do not shrink it. Health still above the cap is clamped here and counted.
     */
    private static void finishHealthPenaltyTracking(Object player) {
        try {
            String key = playerKey(player);
            HealthRestoreState state = key.isEmpty() ? null : HEALTH_RESTORE_STATES.computeIfAbsent(key, ignored -> new HealthRestoreState());

            float healthAfter = asFloat(invokeAny(player, new String[]{"getHealth", "m_21223_"}), 0.0F);
            float maxAfter = asFloat(invokeAny(player, new String[]{"getMaxHealth", "m_21233_"}), healthAfter);
            if (maxAfter <= 0.0F) return;

            if (state != null && state.trackingActive) {
                float expectedAfterClamp = Math.min(state.healthBeforePenalty, maxAfter);
                float lost = Math.max(0.0F, state.healthBeforePenalty - expectedAfterClamp);

                if (lost > state.lostByMaxClamp) state.lostByMaxClamp = lost;
                state.trackingActive = false;
            }

            if (healthAfter > maxAfter) {
                if (state != null) state.lostByMaxClamp = Math.max(state.lostByMaxClamp, healthAfter - maxAfter);
                setPlayerHealth(player, maxAfter);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Gives the recorded loss back once, up to the current max, then forgets it: 4 lost, health 14
     * and max back at 20 give 18.
     */
    private static void restoreHealthLostByMaxPenalty(Object player) {
        try {
            String key = playerKey(player);
            if (key.isEmpty()) return;

            HealthRestoreState state = HEALTH_RESTORE_STATES.remove(key);
            if (state == null || state.lostByMaxClamp <= 0.001F) return;
            float health = asFloat(invokeAny(player, new String[]{"getHealth", "m_21223_"}), 0.0F);
            float max = asFloat(invokeAny(player, new String[]{"getMaxHealth", "m_21233_"}), health);
            if (max <= 0.0F) return;
            float restored = Math.min(max, health + state.lostByMaxClamp);
            if (restored > health) setPlayerHealth(player, restored);
        } catch (Throwable ignored) {
        }
    }

    /**
     * setHealth by name or m_21153_, with a float parameter.
     */
    private static void setPlayerHealth(Object player, float value) {
        try {
            Method setHealth = findMethod(player.getClass(), "setHealth", float.class);
            if (setHealth == null) setHealth = findMethod(player.getClass(), "m_21153_", float.class);
            if (setHealth != null) setHealth.invoke(player, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * UUID string when getUUID answers, else the identity hash; "" for null.
     */
    private static String playerKey(Object player) {
        Object uuid = invokeAny(player, new String[]{"getUUID", "m_20148_"});
        return uuid != null ? uuid.toString() : player == null ? "" : String.valueOf(System.identityHashCode(player));
    }

    /**
     * lostByMaxClamp is what restoreHealthLostByMaxPenalty gives back; healthBeforePenalty and
     * trackingActive link a begin call to the following finish call; the lastSeen fields are
     * written by recordLastSeenHealth.
     */
    private static final class HealthRestoreState {
        float lostByMaxClamp = 0.0F;
        float healthBeforePenalty = 0.0F;
        float maxBeforePenalty = 0.0F;
        boolean trackingActive = false;
        double lastSeenMaxHealth;
        double lastSeenHealth;
    }

    /**
     * Apnea budget for applySnorkelAirControl: maxTicks is the budget it was built for,
     * remainingTicks counts down to a floor of -20.
     */
    private static final class SnorkelAirState {
        final int maxTicks;
        int remainingTicks;

        SnorkelAirState(int maxTicks, int remainingTicks) {
            this.maxTicks = maxTicks;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * Skips readings at or below zero or above max, so only consistent pairs are stored.
     */
    private static void recordLastSeenHealth(Object player) {
        // Records the last valid health and max health in the tracked state, if any.
        try {
            double maxHealth = asDouble(invokeAny(player, new String[]{"getMaxHealth", "m_21233_"}), -1.0D);
            double health = asDouble(invokeAny(player, new String[]{"getHealth", "m_21223_"}), -1.0D);
            if (maxHealth <= 0.0D || health <= 0.0D || health > maxHealth) return;

            String key = playerKey(player);
            HealthRestoreState state = HEALTH_RESTORE_STATES.get(key);
            if (state != null) {
                state.lastSeenMaxHealth = maxHealth;
                state.lastSeenHealth = health;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * An unreadable max falls back to health itself, which skips the change.
     */
    private static void clampHealthToMax(Object player) {
        try {
            float health = asFloat(invokeAny(player, new String[]{"getHealth", "m_21223_"}), 0.0F);
            float max = asFloat(invokeAny(player, new String[]{"getMaxHealth", "m_21233_"}), health);
            if (max > 0.0F && health > max) setPlayerHealth(player, max);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Matches by toString; an unknown name returns the first constant, and null only when the
     * class has no constants.
     */
    private static Object enumConstant(Class<?> enumClass, String name) {
        Object[] constants = enumClass.getEnumConstants();
        if (constants != null) {
            for (Object constant : constants) {
                if (name.equals(String.valueOf(constant))) return constant;
            }
            if (constants.length > 0) return constants[0];
        }
        return null;
    }

    /**
     * Null when the stack has no tag or the accessor can't be called.
     */
    private static Object getTag(Object stack) {
        return invokeAny(stack, new String[]{"getTag", "m_41783_"});
    }

    /**
     * False when the call fails.
     */
    private static boolean containsTag(Object tag, String key) {
        return asBoolean(invokeAny(tag, new String[]{"contains", "m_128441_"}, key), false);
    }

    /**
     * Fallback when there is no tag or the key is absent, so the roll default applies to untagged
     * stacks.
     */
    private static int getIntTag(Object stack, String key, int fallback) {
        Object tag = getTag(stack);
        if (tag == null || !containsTag(tag, key)) return fallback;
        return asInt(invokeAny(tag, new String[]{"getInt", "m_128451_"}, key), fallback);
    }

    /**
     * A non-numeric value also gives the fallback.
     */
    private static double getDoubleTag(Object stack, String key, double fallback) {
        Object tag = getTag(stack);
        if (tag == null || !containsTag(tag, key)) return fallback;
        Object value = invokeAny(tag, new String[]{"getDouble", "m_128459_"}, key);
        return value instanceof Number number ? number.doubleValue() : fallback;
    }

    private static boolean getBooleanTag(Object stack, String key, boolean fallback) {
        Object tag = getTag(stack);
        if (tag == null || !containsTag(tag, key)) return fallback;
        return asBoolean(invokeAny(tag, new String[]{"getBoolean", "m_128471_"}, key), fallback);
    }

    /**
     * Finds any public one-parameter getKey whose parameter type accepts the item and returns its
     * first non-null result, lowercased; "" otherwise.
     */
    private static String getForgeItemRegistryId(Object item) {
        if (item == null) return "";
        try {
            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Field itemsField = forgeRegistries.getField("ITEMS");
            Object itemRegistry = itemsField.get(null);
            if (itemRegistry == null) return "";

            for (Method method : itemRegistry.getClass().getMethods()) {
                if (!"getKey".equals(method.getName()) || method.getParameterCount() != 1) continue;
                Class<?> parameterType = method.getParameterTypes()[0];
                if (!parameterType.isInstance(item)) continue;

                try {
                    Object value = method.invoke(itemRegistry, item);
                    if (value != null) return value.toString().toLowerCase(Locale.ROOT);
                } catch (Throwable ignored) {
                }
            }
            return "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Same search against BuiltInRegistries.ITEM.
     */
    private static String getBuiltInItemRegistryId(Object item) {
        if (item == null) return "";
        try {
            Class<?> builtInRegistries = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            Field itemField = builtInRegistries.getField("ITEM");
            Object itemRegistry = itemField.get(null);
            if (itemRegistry == null) return "";

            for (Method method : itemRegistry.getClass().getMethods()) {
                if (!"getKey".equals(method.getName()) || method.getParameterCount() != 1) continue;
                Class<?> parameterType = method.getParameterTypes()[0];
                if (!parameterType.isInstance(item)) continue;

                try {
                    Object value = method.invoke(itemRegistry, item);
                    if (value != null) return value.toString().toLowerCase(Locale.ROOT);
                } catch (Throwable ignored) {
                }
            }
            return "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * "" when the item has no description id accessor.
     */
    private static String getItemDescriptionId(Object item) {
        if (item == null) return "";
        try {
            Object value = invokeAny(item, new String[]{"getDescriptionId", "m_5524_"});
            return value == null ? "" : value.toString().toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * An unreadable answer counts as not empty, so later checks such as isArtifactStack decide.
     */
    private static boolean isEmptyItemStack(Object stack) {
        return asBoolean(invokeAny(stack, new String[]{"isEmpty", "m_41619_"}), false);
    }

    /**
     * Searches declared fields up the class chain, then public fields; null for a null target or a
     * missing field.
     */
    private static Object getFieldValue(Object target, String name) {
        if (target == null) return null;
        Class<?> current = target.getClass();
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        try {
            Field field = target.getClass().getField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries the readable name, then the alternate one; setInt fails on a non-int field and the
     * error is swallowed.
     */
    private static void setIntField(Object target, String fieldName, String obfuscatedName, int value) {
        if (target == null) return;
        try {
            Field field = findIntField(target.getClass(), fieldName);
            if (field == null && obfuscatedName != null && !obfuscatedName.isBlank()) field = findIntField(target.getClass(), obfuscatedName);
            if (field != null) {
                field.setAccessible(true);
                field.setInt(target, value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Matches by name only, up the chain and then among public fields; the type is not checked.
     */
    private static Field findIntField(Class<?> owner, String fieldName) {
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredField(fieldName);
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        try {
            return owner.getField(fieldName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries each name in order and returns the first successful result. Argument types come from
     * the values with boxed numbers and booleans mapped to primitives, so setAirSupply(int) is
     * found for an Integer. A void method and a failure both return null.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) {
        if (target == null) return null;
        Class<?>[] parameterTypes = parameterTypes(args);
        for (String name : names) {
            Method method = findMethod(target.getClass(), name, parameterTypes);
            if (method == null) continue;
            try {
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Declared methods up the chain first, then public ones; each parameter matches when the
     * wrapped types are assignable either way.
     */
    private static Method findCompatibleMethod(Class<?> owner, String name, Class<?>... argumentTypes) {
        if (owner == null) return null;
        for (Class<?> current = owner; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != argumentTypes.length) continue;
                if (!parametersCompatible(method.getParameterTypes(), argumentTypes)) continue;
                method.setAccessible(true);
                return method;
            }
        }
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != argumentTypes.length) continue;
            if (!parametersCompatible(method.getParameterTypes(), argumentTypes)) continue;
            method.setAccessible(true);
            return method;
        }
        return null;
    }

    /**
     * False on a length mismatch; otherwise every pair must be assignable in one direction.
     */
    private static boolean parametersCompatible(Class<?>[] declared, Class<?>[] supplied) {
        if (declared.length != supplied.length) return false;
        for (int i = 0; i < declared.length; i++) {
            Class<?> left = wrapPrimitive(declared[i]);
            Class<?> right = wrapPrimitive(supplied[i]);
            if (!left.isAssignableFrom(right) && !right.isAssignableFrom(left)) return false;
        }
        return true;
    }

    /**
     * Lets int match Integer in parametersCompatible.
     */
    private static Class<?> wrapPrimitive(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == long.class) return Long.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    /**
     * Finds a one-argument method whose parameter type is assignable to or from the given type,
     * checking public methods first and then declared methods up the hierarchy.
     */
    private static Method findCompatibleMethod(Class<?> owner, String name, Class<?> argumentType) {
        // Java picks this fixed-arity overload over the varargs one whenever a single Class is
        // passed. It does not wrap primitives.
        if (owner == null) return null;

        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != 1) continue;

            Class<?> parameterType = method.getParameterTypes()[0];
            if (parameterType.isAssignableFrom(argumentType) || argumentType.isAssignableFrom(parameterType)) {
                method.setAccessible(true);
                return method;
            }
        }

        Class<?> current = owner;
        while (current != null) {
            for (Method method : current.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != 1) continue;

                Class<?> parameterType = method.getParameterTypes()[0];
                if (parameterType.isAssignableFrom(argumentType) || argumentType.isAssignableFrom(parameterType)) {
                    method.setAccessible(true);
                    return method;
                }
            }
            current = current.getSuperclass();
        }

        return null;
    }

    /**
     * Exact declared match up the chain, then exact public match, then a loose public match where
     * primitives must be identical and an Object argument type (from a null value) matches any
     * reference parameter.
     */
    private static Method findMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        if (owner == null) return null;
        Class<?> current = owner;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        try {
            Method method = owner.getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            for (Method method : owner.getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != parameterTypes.length) continue;
                boolean compatible = true;
                Class<?>[] params = method.getParameterTypes();
                for (int i = 0; i < params.length; i++) {
                    if (!isCompatibleParameter(params[i], parameterTypes[i])) {
                        compatible = false;
                        break;
                    }
                }
                if (compatible) {
                    method.setAccessible(true);
                    return method;
                }
            }
            return null;
        }
    }

    /**
     * Short, byte and char parameters never match, since parameterTypes never reports them.
     */
    private static boolean isCompatibleParameter(Class<?> declared, Class<?> supplied) {
        if (declared.isPrimitive()) {
            return (declared == int.class && supplied == int.class)
                    || (declared == boolean.class && supplied == boolean.class)
                    || (declared == double.class && supplied == double.class)
                    || (declared == float.class && supplied == float.class)
                    || (declared == long.class && supplied == long.class);
        }
        return supplied == Object.class || declared.isAssignableFrom(supplied) || supplied.isAssignableFrom(declared);
    }

    /**
     * Example: (7, 2.5F, null) gives int, float and Object.
     */
    private static Class<?>[] parameterTypes(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) types[i] = int.class;
            else if (args[i] instanceof Boolean) types[i] = boolean.class;
            else if (args[i] instanceof Double) types[i] = double.class;
            else if (args[i] instanceof Float) types[i] = float.class;
            else if (args[i] instanceof Long) types[i] = long.class;
            else types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return types;
    }

    /**
     * Trimmed toString; "" for null.
     */
    private static String asString(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Numbers narrow through intValue; anything else gives the fallback.
     */
    private static int asInt(Object value, int fallback) {
        return value instanceof Number number ? number.intValue() : fallback;
    }

    private static float asFloat(Object value, float fallback) {
        return value instanceof Number number ? number.floatValue() : fallback;
    }

    private static double asDouble(Object value, double fallback) {
        return value instanceof Number number ? number.doubleValue() : fallback;
    }

    private static long asLong(Object value, long fallback) {
        return value instanceof Number number ? number.longValue() : fallback;
    }

    /**
     * Only a Boolean counts; anything else gives the fallback.
     */
    private static boolean asBoolean(Object value, boolean fallback) {
        return value instanceof Boolean bool ? bool : fallback;
    }

    /**
     * clamp(0.67, -0.45, 0.60) gives 0.60.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }



}
