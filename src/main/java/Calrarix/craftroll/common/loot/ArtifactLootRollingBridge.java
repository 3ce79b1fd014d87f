/*
 * Rewrites a generated loot list through reflection. apply reads the loot table id and the random
 * source from the context, sorts the table into mimic, chest-like world or normal Artifacts
 * groups, and walks each stack. Artifact stacks are copied, given a roll up to 20, renamed with
 * the matching profile prefix and tagged. Other stacks from chest-like tables outside the mimic
 * table go to a handler method found by name. Most game calls try a readable method name and then
 * a second name, and turn failures into null, so helpers fall back to empty text, false or the
 * unchanged stack.
 */
package Calrarix.craftroll.common.loot;

import Calrarix.craftroll.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;

/**
 * Reflection-only bridge that applies CraftRoll rolls to Artifacts loot.
 *
 * Artifacts is an optional dependency, so this class has no compile-time
 * imports from the Artifacts mod. Artifact stacks are rolled here directly; other stacks
 * from chest-like loot tables are passed to CraftingRollHandler.rollLootItem(...) when available.
 */
public final class ArtifactLootRollingBridge {

    /**
     * Both classes are loaded by name at call time. A missing class or field makes the read fall
     * back: true for config flags, the original stack for the loot roll.
     */
    private static final String CONFIG_CLASS = "Calrarix.craftroll.Config";
    private static final String CRAFTING_HANDLER_CLASS = "Calrarix.craftroll.common.CraftingRollHandler";
    /**
     * Compared with loot table namespaces and with the registry key prefix when detecting
     * artifacts. It is lower case because both of those are lower-cased before comparison.
     */
    private static final String ARTIFACTS_MODID = "artifacts";

    // CraftRoll data tags written on rolled Artifacts.
    private static final String TAG_ROLL = "CraftRollRoll";
    /**
     * Integer form of the profile score, written beside the exact double kept under the resonance
     * tag.
     */
    private static final String TAG_QUALITY = "CraftRollQuality";
    private static final String TAG_REFORGE = "CraftRollReforge";
    private static final String TAG_TIER = "CraftRollTier";
    /**
     * True only when the roll is exactly 2.
     */
    private static final String TAG_LOW_ROLL_CURSE = "CraftRollLowRollCurse";

    // Marker used to skip artifacts that were already rolled in normal loot.
    private static final String TAG_ARTIFACT_REFORGE = "CraftRollArtifactReforge";
    // Artifacts state tags.
    private static final String TAG_ARTIFACT_RESONANCE = "CraftRollArtifactResonance";
    /**
     * Holds the profile state key: apagado, resonancia_invertida, estable or resonancia.
     */
    private static final String TAG_ARTIFACT_STATE = "CraftRollArtifactState";
    /**
     * True only for roll 1.
     */
    private static final String TAG_ARTIFACT_OFFLINE = "CraftRollArtifactOffline";
    /**
     * True only for roll 20.
     */
    private static final String TAG_ARTIFACT_HEPHAESTUS_MARK = "CraftRollHephaestusMarked";
    // Base name without a CraftRoll prefix, kept so rerolls do not stack prefixes.
    private static final String TAG_BASE_NAME_TEXT = "CraftRollBaseNameText";
    /**
     * Records whether the source stack already had a custom hover name when it was rolled.
     */
    private static final String TAG_BASE_HAD_CUSTOM_NAME = "CraftRollBaseHadCustomName";

    private ArtifactLootRollingBridge() {
    }

    /**
     * Returns either the input object unchanged or a new list of per-stack results, and never
     * modifies the input list. The input comes back as is for a null input or context, disabled
     * compatibility, a missing random source, a missing list class or a non-Iterable input.
     */
    public static Object apply(Object generatedLoot, Object context) {
        if (generatedLoot == null || context == null || !Config.artifactsCompatibilityEnabled) return generatedLoot;

        // The id may be null or unreadable. The classifiers then see an empty namespace and path,
        // so all three flags end up false.
        Object queriedLootTable = invokeAny(context, "getQueriedLootTableId", "m_287235_");
        boolean artifactMimicLoot = isLootTable(queriedLootTable, ARTIFACTS_MODID, "entities/mimic");
        boolean structureLootTable = isWorldChestLootTable(queriedLootTable);
        boolean artifactsLootTable = isArtifactsNormalLootTable(queriedLootTable);

        // Apart from the compatibility switch, flags are read by reflection with a default of
        // true, and both roll kinds also require enableRolls.
        boolean enableRolls = getStaticBoolean(CONFIG_CLASS, "enableRolls", true);
        boolean enableArtifactLootRolls = enableRolls && getStaticBoolean(CONFIG_CLASS, "enableLootRolls", true);
        boolean enableArtifactMimicRolls = enableRolls && getStaticBoolean(CONFIG_CLASS, "enableMobDropRolls", true);

        Object random = invokeAny(context, "getRandom", "m_230907_");
        if (random == null) return generatedLoot;

        // Results go into a fresh fastutil list, whose add method is resolved once and reused for
        // every stack.
        Object rolled = newObjectArrayList();
        if (rolled == null) return generatedLoot;
        Method add = findMethod(rolled.getClass(), "add", Object.class);
        if (add == null) return generatedLoot;

        Iterator<?> iterator = generatedLoot instanceof Iterable<?>
                ? ((Iterable<?>) generatedLoot).iterator()
                : null;
        if (iterator == null) return generatedLoot;

        // Lets an untouched loot list be returned as the very same object.
        boolean changed = false;
        while (iterator.hasNext()) {
            Object original = iterator.next();
            Object out = original;
            boolean artifactStack = isArtifactStack(original);

            // Mimic artifacts roll 5..20 (nextInt bound 16) and are rolled again even when they
            // already carry CraftRoll tags. With mimic rolls off but loot rolls on, a mimic
            // artifact falls into the next branch instead.
            if (artifactStack && artifactMimicLoot && enableArtifactMimicRolls) {
                out = rollArtifactWithCraftRoll(original, random, 5, 20);
                changed = true;
            } else if (artifactStack && enableArtifactLootRolls) {
                // Artifacts that already carry CraftRoll data are left untouched.
                if (!hasCraftRollArtifactTag(original)) {
                    // Normal artifacts use the full range 1..20, with a nextInt bound of 20.
                    out = rollArtifactWithCraftRoll(original, random, 1, 20);
                    changed = true;
                }
            } else if (!artifactMimicLoot && (structureLootTable || artifactsLootTable)) {
                // Non-artifact stacks from chest-like tables get CraftRoll's normal loot roll.
                Object rolledStack = callCraftRollLootItem(original, random);
                out = rolledStack;
                // The comparison is by identity. A missing handler, a thrown exception or a null
                // result all hand back the very same stack, so none of them count as a change.
                if (rolledStack != original) {
                    changed = true;
                }
            }

            // Only the new list drops empty results. A stack whose isEmpty cannot be read counts
            // as not empty and is kept.
            if (!isEmptyItemStack(out)) {
                invoke(add, rolled, out);
            }
        }

        return changed ? rolled : generatedLoot;
    }

    /**
     * Combines the compatibility switch with the translation-key and registry tests of
     * isArtifactStack.
     */
    public static boolean isArtifactStackForCraftRoll(Object stack) {
        return Config.artifactsCompatibilityEnabled && isArtifactStack(stack);
    }

    /** Rolls an Artifact with a fixed roll, clamped to 1..20. */
    public static Object rollArtifactWithExactRoll(Object originalStack, int roll) {
        if (!Config.artifactsCompatibilityEnabled) return originalStack;
        // Example: 25 becomes 20 and -3 becomes 1. Equal minimum and maximum make the nextInt
        // bound 1, and FixedRandom adds 0, so the stack gets exactly this roll.
        int clamped = Math.max(1, Math.min(20, roll));
        return rollArtifactWithCraftRoll(originalStack, new FixedRandom(), clamped, clamped);
    }

    /** Deterministic random stand-in whose nextInt always returns 0, used for exact rolls. */
    public static final class FixedRandom {
        /**
         * randomNextInt finds this through its first lookup, since the name and the int parameter
         * match exactly. With bound 1, a real random could also only return 0.
         */
        public int nextInt(int bound) {
            return 0;
        }
    }

    /**
     * Looks up a static rollLootItem, first by the runtime classes of both arguments, and invokes
     * it with a null receiver. A missing class or method, a null result or any exception yields
     * the original stack.
     */
    private static Object callCraftRollLootItem(Object stack, Object random) {
        try {
            Class<?> handler = Class.forName(CRAFTING_HANDLER_CLASS);
            Method m = findMethod(handler, "rollLootItem", stack.getClass(), random.getClass());
            if (m == null) {
                // Covers overloads the typed lookup misses, such as non-public methods with
                // supertype parameters. The first two-parameter match in getDeclaredMethods order
                // is taken, and reflection does not define that order.
                for (Method candidate : handler.getDeclaredMethods()) {
                    if ("rollLootItem".equals(candidate.getName()) && candidate.getParameterCount() == 2) {
                        m = candidate;
                        break;
                    }
                }
            }
            if (m == null) return stack;
            // Allows a non-public handler method to be called.
            m.setAccessible(true);
            Object out = m.invoke(null, stack, random);
            return out != null ? out : stack;
        } catch (Throwable ignored) {
            return stack;
        }
    }

    /**
     * Copies the stack, rolls between minRoll and maxRoll, prefixes the name and writes
     * the reforge tags. The original stack is never mutated; on any failure it is returned as is.
     */
    private static Object rollArtifactWithCraftRoll(Object originalStack, Object random, int minRoll, int maxRoll) {
        // Null or empty stacks return before copying, so an empty slot never gets a name or tags.
        if (originalStack == null || isEmptyItemStack(originalStack)) return originalStack;

        try {
            Object copy = invokeAny(originalStack, "copy", "m_41777_");
            if (copy == null) return originalStack;
            // The count comes from the original and is at least 1. A count that cannot be read
            // still leaves the copy holding one item.
            int count = Math.max(1, asInt(invokeAny(originalStack, "getCount", "m_41613_"), 1));
            invokeAny(copy, "setCount", "m_41764_", count);

            // Example: min 5 and max 20 give bound 16, so nextInt yields 0..15 and the roll is
            // 5..20. A max below the min clamps the bound to 1, giving the min. A non-numeric
            // nextInt result counts as 0.
            int roll = minRoll + randomNextInt(random, Math.max(1, maxRoll - minRoll + 1));
            ArtifactReforgeProfile profile = ArtifactReforgeProfile.fromRoll(roll);

            // Build the name from the source label with any known CraftRoll prefix stripped,
            // so prefixes do not stack on rerolls.
            String baseNameText = getPlainHoverName(originalStack);
            // Falls back to the translation key when the hover name text is blank.
            if (baseNameText.isEmpty()) baseNameText = asString(invokeAny(originalStack, "getDescriptionId", "m_41778_"));
            baseNameText = stripKnownCraftRollPrefix(baseNameText);

            // Example: a stack shown as "Bendecido Anillo" that rolls 18 loses its old prefix and
            // becomes "Resonante Anillo".
            String finalName = profile.prefix + " " + baseNameText;
            // Naming swallows its own failures, so the copy may keep its old name while the tags
            // are still written.
            setHoverName(copy, finalName);
            // Read from the original, because the renamed copy always reports a custom name after
            // setHoverName succeeds.
            writeArtifactReforgeTags(copy, roll, profile, baseNameText, asBoolean(invokeAny(originalStack, "hasCustomHoverName", "m_41788_"), false));
            writeArtifactLore(copy, roll, profile);
            return copy;
        } catch (Throwable ignored) {
            return originalStack;
        }
    }

    /**
     * Writes onto the copy's root tag, creating it if absent. Each put goes through invokeAny, so
     * one failing write is skipped without stopping the rest. A null tag skips them all.
     */
    private static void writeArtifactReforgeTags(Object stack, int roll, ArtifactReforgeProfile profile, String baseNameText, boolean baseHadCustomName) {
        Object tag = invokeAny(stack, "getOrCreateTag", "m_41784_");
        if (tag == null) return;

        invokeAny(tag, "putInt", "m_128405_", TAG_ROLL, roll);
        // Math.round rounds halves upward: 2.5 becomes 3, 3.5 becomes 4, -1.25 becomes -1 and
        // -0.75 becomes -1.
        invokeAny(tag, "putInt", "m_128405_", TAG_QUALITY, (int)Math.round(profile.score));
        invokeAny(tag, "putString", "m_128359_", TAG_REFORGE, profile.prefix);
        invokeAny(tag, "putString", "m_128359_", TAG_TIER, profile.tier);
        invokeAny(tag, "putBoolean", "m_128379_", TAG_LOW_ROLL_CURSE, roll == 2);
        invokeAny(tag, "putBoolean", "m_128379_", TAG_ARTIFACT_REFORGE, true);
        invokeAny(tag, "putDouble", "m_128347_", TAG_ARTIFACT_RESONANCE, profile.score);
        invokeAny(tag, "putString", "m_128359_", TAG_ARTIFACT_STATE, profile.state);
        invokeAny(tag, "putBoolean", "m_128379_", TAG_ARTIFACT_OFFLINE, roll == 1);
        invokeAny(tag, "putBoolean", "m_128379_", TAG_ARTIFACT_HEPHAESTUS_MARK, roll == 20);
        // Base name without prefix, used when rerolling.
        invokeAny(tag, "putString", "m_128359_", TAG_BASE_NAME_TEXT, baseNameText);
        invokeAny(tag, "putBoolean", "m_128379_", TAG_BASE_HAD_CUSTOM_NAME, baseHadCustomName);
    }

    private static void writeArtifactLore(Object stack, int roll, ArtifactReforgeProfile profile) {
        // Lore writing is disabled.
    }

    private static Object getOrCreateCompound(Object tag, String key) throws Exception {
        boolean has = asBoolean(invokeAny(tag, "contains", "m_128441_", key, 10), false);
        if (has) {
            Object existing = invokeAny(tag, "getCompound", "m_128469_", key);
            if (existing != null) return existing;
        }
        Class<?> compoundClass = Class.forName("net.minecraft.nbt.CompoundTag");
        return compoundClass.getConstructor().newInstance();
    }

    private static Object newListTag() throws Exception {
        Class<?> listClass = Class.forName("net.minecraft.nbt.ListTag");
        return listClass.getConstructor().newInstance();
    }

    private static void addLore(Object lore, String json) throws Exception {
        Class<?> stringTagClass = Class.forName("net.minecraft.nbt.StringTag");
        Method valueOf = findMethod(stringTagClass, "valueOf", String.class);
        if (valueOf == null) {
            valueOf = findMethod(stringTagClass, "m_129297_", String.class);
        }
        if (valueOf == null) throw new NoSuchMethodException("StringTag.valueOf/m_129297_");

        Object tag = valueOf.invoke(null, json);
        Method add = findMethod(lore.getClass(), "add", Object.class);
        if (add == null) {
            Class<?> tagClass = null;
            try { tagClass = Class.forName("net.minecraft.nbt.Tag"); } catch (Throwable ignored) {}
            for (Method m : lore.getClass().getMethods()) {
                if (!"add".equals(m.getName()) || m.getParameterCount() != 1) continue;
                Class<?> p = m.getParameterTypes()[0];
                if (p == Object.class || (tagClass != null && p.isAssignableFrom(tagClass)) || p.isAssignableFrom(tag.getClass())) {
                    add = m;
                    break;
                }
            }
        }
        if (add != null) {
            add.setAccessible(true);
            add.invoke(lore, tag);
        }
    }

    private static String formatArtifactStats(double score) {
        double vel = score * 1.25D;
        double dmg = score * 0.20D;
        double armor = score * 0.30D;
        double hp = score * 0.50D;
        return String.format(Locale.ROOT, "%+.1f%% vel, %+.1f daño, %+.1f armadura, %+.1f vida", vel, dmg, armor, hp);
    }

    private static String json(String text, String color, boolean bold, boolean italic) {
        return "{\"text\":\"" + escapeJson(text) + "\",\"color\":\"" + color + "\""
                + (bold ? ",\"bold\":true" : "")
                + (italic ? ",\"italic\":true" : "")
                + "}";
    }

    private static String escapeJson(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Builds a literal text component and passes it to a one-parameter setter that accepts that
     * component type. If any class or method is missing, the stack keeps its name and no error
     * escapes.
     */
    private static void setHoverName(Object stack, String name) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Method literal = findMethod(componentClass, "literal", String.class);
            if (literal == null) literal = findMethod(componentClass, "m_237113_", String.class);
            Object component = literal.invoke(null, name);
            Method setHoverName = findCompatibleMethod(stack.getClass(), "setHoverName", componentClass);
            if (setHoverName == null) setHoverName = findCompatibleMethod(stack.getClass(), "m_41714_", componentClass);
            if (setHoverName != null) setHoverName.invoke(stack, component);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Prefers the component's trimmed plain string and falls back to its toString. It returns
     * empty text when the stack has no readable hover name.
     */
    private static String getPlainHoverName(Object stack) {
        Object component = invokeAny(stack, "getHoverName", "m_41786_");
        String text = asString(invokeAny(component, "getString", "m_130668_"));
        if (!text.isEmpty()) return text;
        return component == null ? "" : component.toString();
    }

    /**
     * Removes only the first matching prefix together with its trailing space. A name equal to a
     * bare prefix, or written in another case, passes through unchanged. The list holds the same
     * eleven prefixes fromRoll can produce, so any rolled name reduces to its base.
     */
    private static String stripKnownCraftRollPrefix(String text) {
        if (text == null || text.isBlank()) return "";
        String[] prefixes = new String[] {
                "Apagado",
                "Inestable",
                "Agrietado",
                "Desgastado",
                "Antiguo",
                "Sereno",
                "Despierto",
                "Bendecido",
                "Resonante",
                "Reliquia Perfecta",
                "Marcado por Hefesto"
        };
        for (String prefix : prefixes) {
            String needle = prefix + " ";
            if (text.startsWith(needle)) return text.substring(needle.length());
        }
        return text;
    }

    /**
     * Fixed data for one roll value. The rolling code turns its prefix into the name and its tier,
     * state and score into tags.
     */
    private record ArtifactReforgeProfile(
            String prefix,
            String tier,
            String description,
            String state,
            String stateLine,
            String color,
            boolean bold,
            boolean italic,
            double score
    ) {
        /**
         * Scores run from -3.0 at roll 2 up to 3.5 at roll 20; roll 1 scores 0.0 but is marked
         * apagado. Any value not listed, including numbers outside 1..20, gets the stable Sereno
         * profile.
         */
        static ArtifactReforgeProfile fromRoll(int roll) {
            return switch (roll) {
                // Rolls 10..15 fall through to the stable default.
                case 1 -> new ArtifactReforgeProfile("Apagado", "Artefacto apagado", "no se destruye; el poder queda sellado", "apagado", "Apagado: no funciona equipado.", "dark_gray", false, true, 0.0D);
                case 2 -> new ArtifactReforgeProfile("Inestable", "Maldicion inestable", "Debilidad I + Fatiga minera I", "resonancia_invertida", "Resonancia invertida severa.", "dark_red", true, false, -3.0D);
                case 3, 4 -> new ArtifactReforgeProfile("Agrietado", "Calidad mala", "calidad mala + resonancia invertida", "resonancia_invertida", "Resonancia invertida fuerte.", "red", false, false, -2.0D);
                case 5, 6 -> new ArtifactReforgeProfile("Desgastado", "Calidad mala leve", "calidad mala leve + resonancia invertida", "resonancia_invertida", "Resonancia invertida leve.", "gray", false, false, -1.25D);
                case 7, 8, 9 -> new ArtifactReforgeProfile("Antiguo", "Calidad baja usable", "calidad baja usable + resonancia invertida", "resonancia_invertida", "Resonancia invertida menor.", "dark_gray", false, false, -0.75D);
                case 16 -> new ArtifactReforgeProfile("Despierto", "Roll bueno", "roll bueno + resonancia", "resonancia", "Resonancia positiva.", "green", false, false, 0.75D);
                case 17 -> new ArtifactReforgeProfile("Bendecido", "Roll bueno", "roll bueno + resonancia", "resonancia", "Resonancia positiva reforzada.", "aqua", false, false, 1.25D);
                case 18 -> new ArtifactReforgeProfile("Resonante", "Roll bueno", "roll bueno + resonancia", "resonancia", "Resonancia fuerte.", "blue", false, false, 1.75D);
                case 19 -> new ArtifactReforgeProfile("Reliquia Perfecta", "Roll muy bueno", "roll muy bueno + resonancia", "resonancia", "Resonancia muy fuerte.", "light_purple", true, false, 2.5D);
                case 20 -> new ArtifactReforgeProfile("Marcado por Hefesto", "Roll legendario", "roll legendario + resonancia + ayuda con futuras tiradas", "resonancia", "Resonancia legendaria de Hefesto.", "gold", true, false, 3.5D);
                default -> new ArtifactReforgeProfile("Sereno", "Normal estable", "normal y estable", "estable", "Sereno: estable, sin resonancia adicional.", "white", false, false, 0.0D);
            };
        }
    }

    /**
     * Resolves nextInt(int) under either name, then scans public methods for an int parameter and
     * an int return. If none is found it throws, and the roller then returns the original stack.
     */
    private static int randomNextInt(Object random, int bound) throws Exception {
        Method next = findMethod(random.getClass(), "nextInt", int.class);
        if (next == null) next = findMethod(random.getClass(), "m_188503_", int.class);
        if (next == null) {
            for (Method m : random.getClass().getMethods()) {
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == int.class && m.getReturnType() == int.class
                        && ("nextInt".equals(m.getName()) || "m_188503_".equals(m.getName()))) {
                    next = m;
                    break;
                }
            }
        }
        if (next == null) throw new NoSuchMethodException("RandomSource nextInt/m_188503_");
        next.setAccessible(true);
        return asInt(next.invoke(random, bound), 0);
    }

    /**
     * Recognises an artifact by a translation key starting with item.artifacts. or, failing that,
     * by a registry key in the artifacts namespace. Null and empty stacks are never artifacts.
     */
    private static boolean isArtifactStack(Object stack) {
        if (stack == null || isEmptyItemStack(stack)) return false;

        String descriptionId = asString(invokeAny(stack, "getDescriptionId", "m_41778_"));
        if (descriptionId.startsWith("item.artifacts.")) return true;

        Object item = invokeAny(stack, "getItem", "m_41720_");
        String registryId = getForgeItemRegistryId(item);
        return registryId.startsWith(ARTIFACTS_MODID + ":");
    }

    /**
     * Either the artifact marker or the plain roll key counts as already rolled, so a stack
     * carrying only the roll key is skipped too. A stack without a tag counts as not rolled.
     */
    private static boolean hasCraftRollArtifactTag(Object stack) {
        Object tag = invokeAny(stack, "getTag", "m_41783_");
        if (tag == null) return false;
        return asBoolean(invokeAny(tag, "contains", "m_128441_", TAG_ARTIFACT_REFORGE), false)
                || asBoolean(invokeAny(tag, "contains", "m_128441_", TAG_ROLL), false);
    }

    /**
     * Reads the public ITEMS field of ForgeRegistries and calls the first public single-argument
     * getKey found, returning the lower-cased key text. Any reflection failure or a null key gives
     * empty text.
     */
    private static String getForgeItemRegistryId(Object item) {
        if (item == null) return "";
        try {
            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Field itemsField = forgeRegistries.getField("ITEMS");
            Object itemRegistry = itemsField.get(null);
            if (itemRegistry == null) return "";

            for (Method m : itemRegistry.getClass().getMethods()) {
                if ("getKey".equals(m.getName()) && m.getParameterCount() == 1) {
                    Object key = m.invoke(itemRegistry, item);
                    return key == null ? "" : key.toString().toLowerCase(Locale.ROOT);
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Null or unreadable stacks count as not empty.
     */
    private static boolean isEmptyItemStack(Object stack) {
        return asBoolean(invokeAny(stack, "isEmpty", "m_41619_"), false);
    }

    /**
     * Both parts of the id are lower-cased first, so the namespace and path passed in must be
     * lower case to match.
     */
    private static boolean isLootTable(Object resourceLocation, String namespace, String path) {
        return namespace.equals(resourceNamespace(resourceLocation)) && path.equals(resourcePath(resourceLocation));
    }

    /**
     * Examples: artifacts:artifact and artifacts:chests/x pass. artifacts:entities/mimic fails
     * because its path holds none of the keywords.
     */
    private static boolean isArtifactsNormalLootTable(Object resourceLocation) {
        String namespace = resourceNamespace(resourceLocation);
        String path = resourcePath(resourceLocation);
        if (!ARTIFACTS_MODID.equals(namespace)) return false;
        return "artifact".equals(path) || path.startsWith("chests/") || path.contains("/chests/") || path.contains("chest") || path.contains("treasure") || path.contains("archaeology");
    }

    /**
     * Any namespace qualifies, but block, entity and gameplay tables are rejected before the
     * keyword test. Example: chests/simple_dungeon passes, while entities/treasure_guard and an
     * empty path fail.
     */
    private static boolean isWorldChestLootTable(Object resourceLocation) {
        String path = resourcePath(resourceLocation);
        if (path.isEmpty()) return false;
        if (path.startsWith("blocks/") || path.startsWith("entities/") || path.startsWith("gameplay/")) return false;
        return path.startsWith("chests/") || path.contains("/chests/") || path.contains("chest") || path.contains("treasure") || path.contains("dungeon") || path.contains("structure");
    }

    /**
     * Otherwise uses the text before the first colon of toString, which needs at least one
     * character. ":x" or text without a colon gives an empty namespace.
     */
    private static String resourceNamespace(Object resourceLocation) {
        String namespace = asString(invokeAny(resourceLocation, "getNamespace", "m_135827_"));
        if (!namespace.isEmpty()) return namespace.toLowerCase(Locale.ROOT);
        String text = resourceLocation == null ? "" : resourceLocation.toString();
        int idx = text.indexOf(':');
        return idx > 0 ? text.substring(0, idx).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * Otherwise uses the text after the first colon, or the whole lower-cased text when there is
     * no colon or nothing follows it. Example: "mod:chests/a" gives "chests/a", and "mod:" gives
     * "mod:".
     */
    private static String resourcePath(Object resourceLocation) {
        String path = asString(invokeAny(resourceLocation, "getPath", "m_135815_"));
        if (!path.isEmpty()) return path.toLowerCase(Locale.ROOT);
        String text = resourceLocation == null ? "" : resourceLocation.toString();
        int idx = text.indexOf(':');
        return idx >= 0 && idx < text.length() - 1 ? text.substring(idx + 1).toLowerCase(Locale.ROOT) : text.toLowerCase(Locale.ROOT);
    }

    /**
     * Null here, from a missing class or constructor, makes apply return its input.
     */
    private static Object newObjectArrayList() {
        try {
            Class<?> c = Class.forName("it.unimi.dsi.fastutil.objects.ObjectArrayList");
            return c.getConstructor().newInstance();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A missing class, a missing or non-boolean field, or any other failure returns the fallback.
     */
    private static boolean getStaticBoolean(String className, String fieldName, boolean fallback) {
        try {
            Class<?> c = Class.forName(className);
            Field f = c.getField(fieldName);
            return f.getBoolean(null);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Tries readableName, then srgName, with the same argument types. A null result can mean a null target, no
     * matching method, an exception or a null return, and callers cannot tell these apart.
     */
    private static Object invokeAny(Object target, String readableName, String srgName, Object... args) {
        // If a method is found under the first name but its call fails, null is returned without
        // trying the second name.
        if (target == null) return null;
        Class<?>[] paramTypes = parameterTypes(args);
        for (String name : new String[]{readableName, srgName}) {
            Method m = findMethod(target.getClass(), name, paramTypes);
            if (m != null) return invoke(m, target, args);
        }
        return null;
    }

    /**
     * Any exception from access or from the target itself becomes null.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Public methods are searched first, then declared methods up the superclass chain. A
     * parameter of a supertype of parameterType, such as an interface, still matches.
     */
    private static Method findCompatibleMethod(Class<?> owner, String name, Class<?> parameterType) {
        if (owner == null) return null;
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isAssignableFrom(parameterType)) return method;
        }
        for (Class<?> current = owner; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isAssignableFrom(parameterType)) return method;
            }
        }
        return null;
    }

    /**
     * Runs three passes. First an exact declared match walking up superclasses, then an exact
     * public match, which also reaches interface methods. Last, the first public method with that
     * name and count whose parameters pass isCompatibleParameter.
     */
    private static Method findMethod(Class<?> owner, String name, Class<?>... paramTypes) {
        if (owner == null) return null;
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, paramTypes);
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        try {
            return owner.getMethod(name, paramTypes);
        } catch (Throwable ignored) {
            for (Method m : owner.getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != paramTypes.length) continue;
                boolean ok = true;
                Class<?>[] actual = m.getParameterTypes();
                for (int i = 0; i < actual.length; i++) {
                    if (!isCompatibleParameter(actual[i], paramTypes[i])) {
                        ok = false;
                        break;
                    }
                }
                if (ok) return m;
            }
            return null;
        }
    }

    /**
     * Primitives must match exactly, so an int argument never matches a long parameter. Reference
     * types match in either assignability direction, and an expected Object, as produced for null
     * arguments, matches any reference parameter.
     */
    private static boolean isCompatibleParameter(Class<?> actual, Class<?> expected) {
        if (actual.isPrimitive()) {
            return (actual == int.class && expected == int.class)
                    || (actual == boolean.class && expected == boolean.class)
                    || (actual == double.class && expected == double.class)
                    || (actual == float.class && expected == float.class)
                    || (actual == long.class && expected == long.class);
        }
        return expected == Object.class || actual.isAssignableFrom(expected) || expected.isAssignableFrom(actual);
    }

    /**
     * Boxed numbers and booleans become primitive types, so game methods taking int, boolean,
     * double, float or long are found. Null becomes Object, and other values, including Short,
     * keep their runtime class.
     */
    private static Class<?>[] parameterTypes(Object[] args) {
        Class<?>[] out = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) out[i] = int.class;
            else if (args[i] instanceof Boolean) out[i] = boolean.class;
            else if (args[i] instanceof Double) out[i] = double.class;
            else if (args[i] instanceof Float) out[i] = float.class;
            else if (args[i] instanceof Long) out[i] = long.class;
            else out[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return out;
    }

    /**
     * Trims the text, so callers testing isEmpty treat whitespace-only text as empty.
     */
    private static String asString(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Null or any non-Number gives the fallback; a Long is narrowed by intValue.
     */
    private static int asInt(Object value, int fallback) {
        return value instanceof Number number ? number.intValue() : fallback;
    }

    /**
     * Only a real Boolean counts; null or any other type gives the fallback.
     */
    private static boolean asBoolean(Object value, boolean fallback) {
        return value instanceof Boolean bool ? bool : fallback;
    }
}
