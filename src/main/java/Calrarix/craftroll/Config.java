/*
 * Declares the mod's common settings with a Forge config spec and copies each one into a public
 * static field whenever the config is loaded or reloaded. The spec entries are private and are
 * added to one builder during static setup. SPEC is the finished spec, which Craftroll registers
 * as the COMMON config. Forge then reads the file and posts ModConfigEvent on the mod bus, and
 * onLoad copies every entry into its matching field. Until that event fires, the fields keep their
 * initializers, which match the defaults declared in the spec.
 */
package Calrarix.craftroll;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Subscribed on the mod event bus rather than the game bus because ModConfigEvent is posted there.
 * MODID ties the subscription to this mod.
 */
@Mod.EventBusSubscriber(modid = Craftroll.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

    /**
     * Single shared builder: every define call below adds an entry to it in textual order, so all
     * entries must be declared before SPEC is built from it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Each boolean entry is written to the file with its comment, and it takes the second argument
     * of define as its default when the key is absent.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLE_ROLLS = BUILDER
            .comment("Activa o desactiva las tiradas D20 al craftear.")
            .define("enableRolls", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_CHAT_MESSAGES = BUILDER
            .comment("Muestra mensajes cortos en pantalla/chat con el resultado de la tirada.")
            .define("showRollMessages", true);

    private static final ForgeConfigSpec.BooleanValue ENABLE_LOOT_ROLLS = BUILDER
            .comment("Permite que el loot de cofres del mundo salga reforjado con dados del 1 al 10.")
            .define("enableLootRolls", true);

    private static final ForgeConfigSpec.BooleanValue ENABLE_MOB_DROP_ROLLS = BUILDER
            .comment("Permite que el equipo dropeado por mobs enemigos salga reforjado con dados del 1 al 10. No afecta al mob mientras esta vivo.")
            .define("enableMobDropRolls", true);

    /**
     * Unlike the other toggles, this one defaults to false, so it stays off unless someone sets it
     * in the file.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLE_MASTERY_SYSTEM = BUILDER
            .comment("Activa el sistema de maestria para limitar los dados por jugador. Si esta en false, todos los jugadores tiran dados del 1 al 20 e ignoran requisitos de maestria.")
            .define("enableMasterySystem", false);

    /**
     * The dotted key is split into a path, so this entry and every other artifactsCompat key land
     * together in one nested artifactsCompat section of the file.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLE_ARTIFACTS_COMPATIBILITY = BUILDER
            .comment("Activa la compatibilidad opcional con Artifacts. No modifica el JAR de Artifacts; CraftRoll ajusta valores en runtime si Artifacts esta cargado.")
            .define("artifactsCompat.enableCompatibility", true);

    /**
     * defineInRange bounds the value between 0.0 and 10.0, and a file value outside that range
     * fails the spec's validation when Forge checks the config.
     */
    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_RUNNING_SHOES_SPEED_MULTIPLIER = BUILDER
            .comment("Multiplicador del bonus de velocidad de Running Shoes. 1.0 = valor normal de Artifacts, 0.5 = mitad, 2.0 = doble.")
            .defineInRange("artifactsCompat.runningShoesSpeedMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_CRYSTAL_HEART_HEALTH_MULTIPLIER = BUILDER
            .comment("Multiplicador del bonus de vida de Crystal Heart. 1.0 = valor normal de Artifacts, 0.6 deja aprox. 6 corazones de vida extra si Artifacts usa 10 de default.")
            .defineInRange("artifactsCompat.crystalHeartHealthMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_POWER_GLOVE_DAMAGE_MULTIPLIER = BUILDER
            .comment("Multiplicador del bonus de daño de Power Glove. 1.0 = valor normal de Artifacts, 0.5 = mitad, 1.5 = 50% mas.")
            .defineInRange("artifactsCompat.powerGloveDamageMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_VAMPIRIC_GLOVE_HEALING_MULTIPLIER = BUILDER
            .comment("Multiplicador de la curacion del Vampiric Glove. 1.0 = normal, 0.5 = mitad, 0.0 = sin curacion.")
            .defineInRange("artifactsCompat.vampiricGloveHealingMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_FLAME_PENDANT_CHANCE_MULTIPLIER = BUILDER
            .comment("Multiplicador de probabilidad del Flame Pendant. 1.0 = normal, 0.0 = desactiva el proc.")
            .defineInRange("artifactsCompat.flamePendantChanceMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_SHOCK_PENDANT_CHANCE_MULTIPLIER = BUILDER
            .comment("Multiplicador de probabilidad del Shock Pendant. 1.0 = normal, 0.0 = desactiva el rayo ofensivo.")
            .defineInRange("artifactsCompat.shockPendantChanceMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_THORN_PENDANT_CHANCE_MULTIPLIER = BUILDER
            .comment("Multiplicador de probabilidad del Thorn Pendant. 1.0 = normal, 0.0 = desactiva el proc.")
            .defineInRange("artifactsCompat.thornPendantChanceMultiplier", 1.0D, 0.0D, 10.0D);

    private static final ForgeConfigSpec.BooleanValue ARTIFACTS_DISABLE_SHOCK_PENDANT_LIGHTNING = BUILDER
            .comment("Si es true, fuerza la probabilidad ofensiva del Shock Pendant a 0. No quita necesariamente su proteccion contra rayos.")
            .define("artifactsCompat.disableShockPendantLightning", false);

    private static final ForgeConfigSpec.BooleanValue ARTIFACTS_DISABLE_UMBRELLA_SHIELD = BUILDER
            .comment("Si es true, desactiva el uso del Umbrella como escudo desde CraftRoll.")
            .define("artifactsCompat.disableUmbrellaShield", false);

    private static final ForgeConfigSpec.BooleanValue ARTIFACTS_DISABLE_UMBRELLA_GLIDER = BUILDER
            .comment("Si es true, desactiva el planeo/lento descenso del Umbrella desde CraftRoll.")
            .define("artifactsCompat.disableUmbrellaGlider", false);

    /**
     * The element check accepts only String entries. The default is an empty List.of(), so a fresh
     * file lists no artifacts.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ARTIFACTS_DISABLED_ARTIFACTS = BUILDER
            .comment("Lista de artefactos bloqueados por CraftRoll. Acepta 'artifacts:shock_pendant' o solo 'shock_pendant'. Si el jugador los equipa en Curios, CraftRoll los devuelve al inventario.")
            .defineList("artifactsCompat.disabledArtifacts", List.of(), value -> value instanceof String);

    private static final ForgeConfigSpec.BooleanValue ARTIFACTS_ENABLE_EXTRA_PENALTY = BUILDER
            .comment("Activa penalizaciones extra por llevar artefactos de Artifacts. Sirve para balancear builds con muchos artefactos.")
            .define("artifactsCompat.extraPenaltyWhenUsingArtifacts", false);

    private static final ForgeConfigSpec.BooleanValue ARTIFACTS_DEBUG_LOGGING = BUILDER
            .comment("Activa logs de depuracion para la compatibilidad de Artifacts en servidor. Usar solo para diagnostico.")
            .define("artifactsCompat.debugLogging", false);

    /**
     * Capped at 1.0 per artifact, unlike the flat attack and health penalties below, which allow
     * up to 1024.0. All three default to 0.0.
     */
    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_MOVEMENT_SPEED_PENALTY_PER_ARTIFACT = BUILDER
            .comment("Penalizacion de velocidad por cada artefacto equipado si extraPenaltyWhenUsingArtifacts=true. 0.02 = -2% por artefacto.")
            .defineInRange("artifactsCompat.movementSpeedPenaltyPerArtifact", 0.0D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_ATTACK_DAMAGE_PENALTY_PER_ARTIFACT = BUILDER
            .comment("Penalizacion plana de ataque por cada artefacto equipado si extraPenaltyWhenUsingArtifacts=true.")
            .defineInRange("artifactsCompat.attackDamagePenaltyPerArtifact", 0.0D, 0.0D, 1024.0D);

    private static final ForgeConfigSpec.DoubleValue ARTIFACTS_MAX_HEALTH_PENALTY_PER_ARTIFACT = BUILDER
            .comment("Penalizacion plana de vida maxima por cada artefacto equipado si extraPenaltyWhenUsingArtifacts=true. 2.0 = un corazon menos por artefacto.")
            .defineInRange("artifactsCompat.maxHealthPenaltyPerArtifact", 0.0D, 0.0D, 1024.0D);

    /**
     * Built after every entry because static initializers run top to bottom, so an entry defined
     * below this line would not be part of SPEC. It is package-private so that Craftroll, in the
     * same package, can register it.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Plain mirrors of the spec values that start with the same defaults as their entries, so a
     * read before the first load sees those defaults. onLoad is the only place that overwrites
     * them.
     */
    public static boolean enableRolls = true;
    public static boolean showRollMessages = true;
    public static boolean enableLootRolls = true;
    public static boolean enableMobDropRolls = true;
    public static boolean masterySystemEnabled = false;
    public static boolean artifactsCompatibilityEnabled = true;
    public static double artifactsRunningShoesSpeedMultiplier = 1.0D;
    public static double artifactsCrystalHeartHealthMultiplier = 1.0D;
    public static double artifactsPowerGloveDamageMultiplier = 1.0D;
    public static double artifactsVampiricGloveHealingMultiplier = 1.0D;
    public static double artifactsFlamePendantChanceMultiplier = 1.0D;
    public static double artifactsShockPendantChanceMultiplier = 1.0D;
    public static double artifactsThornPendantChanceMultiplier = 1.0D;
    public static boolean artifactsDisableShockPendantLightning = false;
    public static boolean artifactsDisableUmbrellaShield = false;
    public static boolean artifactsDisableUmbrellaGlider = false;
    public static List<? extends String> artifactsDisabledArtifacts = List.of();
    public static boolean artifactsEnableExtraPenalty = false;
    public static boolean artifactsDebugLogging = false;
    public static double artifactsMovementSpeedPenaltyPerArtifact = 0.0D;
    public static double artifactsAttackDamagePenaltyPerArtifact = 0.0D;
    public static double artifactsMaxHealthPenaltyPerArtifact = 0.0D;

    /**
     * Listens for ModConfigEvent itself rather than one subtype, so both the first load and any
     * later reload of the file refresh every field.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Each get returns the entry's current value. The assignments are independent of each
        // other, so their order does not matter.
        enableRolls = ENABLE_ROLLS.get();
        showRollMessages = SHOW_CHAT_MESSAGES.get();
        enableLootRolls = ENABLE_LOOT_ROLLS.get();
        enableMobDropRolls = ENABLE_MOB_DROP_ROLLS.get();
        masterySystemEnabled = ENABLE_MASTERY_SYSTEM.get();
        artifactsCompatibilityEnabled = ENABLE_ARTIFACTS_COMPATIBILITY.get();
        artifactsRunningShoesSpeedMultiplier = ARTIFACTS_RUNNING_SHOES_SPEED_MULTIPLIER.get();
        artifactsCrystalHeartHealthMultiplier = ARTIFACTS_CRYSTAL_HEART_HEALTH_MULTIPLIER.get();
        artifactsPowerGloveDamageMultiplier = ARTIFACTS_POWER_GLOVE_DAMAGE_MULTIPLIER.get();
        artifactsVampiricGloveHealingMultiplier = ARTIFACTS_VAMPIRIC_GLOVE_HEALING_MULTIPLIER.get();
        artifactsFlamePendantChanceMultiplier = ARTIFACTS_FLAME_PENDANT_CHANCE_MULTIPLIER.get();
        artifactsShockPendantChanceMultiplier = ARTIFACTS_SHOCK_PENDANT_CHANCE_MULTIPLIER.get();
        artifactsThornPendantChanceMultiplier = ARTIFACTS_THORN_PENDANT_CHANCE_MULTIPLIER.get();
        artifactsDisableShockPendantLightning = ARTIFACTS_DISABLE_SHOCK_PENDANT_LIGHTNING.get();
        artifactsDisableUmbrellaShield = ARTIFACTS_DISABLE_UMBRELLA_SHIELD.get();
        artifactsDisableUmbrellaGlider = ARTIFACTS_DISABLE_UMBRELLA_GLIDER.get();
        // The field takes the list that get returns, typed List<? extends String>, so code can
        // read elements through it but can add nothing except null.
        artifactsDisabledArtifacts = ARTIFACTS_DISABLED_ARTIFACTS.get();
        artifactsEnableExtraPenalty = ARTIFACTS_ENABLE_EXTRA_PENALTY.get();
        artifactsDebugLogging = ARTIFACTS_DEBUG_LOGGING.get();
        // The three penalty values fall within the ranges their entries declare: 0.0 to 1.0 for
        // speed, and 0.0 to 1024.0 for attack and health.
        artifactsMovementSpeedPenaltyPerArtifact = ARTIFACTS_MOVEMENT_SPEED_PENALTY_PER_ARTIFACT.get();
        artifactsAttackDamagePenaltyPerArtifact = ARTIFACTS_ATTACK_DAMAGE_PENALTY_PER_ARTIFACT.get();
        artifactsMaxHealthPenaltyPerArtifact = ARTIFACTS_MAX_HEALTH_PENALTY_PER_ARTIFACT.get();
    }
}
