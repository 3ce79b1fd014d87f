/*
 * Rewrites the item tooltip for Artifacts items that carry a CraftRoll reforge tag, using a stored
 * d20 roll to pick every quality line. One Forge tooltip event runs the whole flow: it checks the
 * stack, reads tag values with roll-based fallbacks, replaces the first line with a prefixed name,
 * and removes older or conflicting lines. It then adds the relic, reforge, effect and resonance
 * lines. All game objects are reached through reflection, where each call tries a readable method
 * name and then an alternate one, and any failure falls back to an empty or default value.
 */
package Calrarix.craftroll.common.compat;

import Calrarix.craftroll.Config;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Compatibilidad visual con los artefactos.
 *
 * Solo repara la calidad principal para artefactos que ya fueron tirados, quita líneas
 * antiguas o engañosas y añade las líneas de resonancia de la reforja.
 */
@Mod.EventBusSubscriber(modid = "craftroll")
public final class ArtifactsTooltipCompat {
    /**
     * Only stacks whose description id starts with "item.artifacts." pass isArtifactStack.
     */
    private static final String ARTIFACTS_MODID = "artifacts";

    /**
     * Tag keys read from the stack's NBT; only the presence of TAG_ARTIFACT_REFORGE decides
     * whether the tooltip is touched at all.
     */
    private static final String TAG_ROLL = "CraftRollRoll";
    private static final String TAG_TIER = "CraftRollTier";
    private static final String TAG_REFORGE = "CraftRollReforge";
    private static final String TAG_ARTIFACT_REFORGE = "CraftRollArtifactReforge";
    private static final String TAG_ARTIFACT_RESONANCE = "CraftRollArtifactResonance";
    private static final String TAG_ARTIFACT_OFFLINE = "CraftRollArtifactOffline";
    private static final String TAG_LOW_ROLL_CURSE = "CraftRollLowRollCurse";
    private static final String TAG_ARTIFACT_HEPHAESTUS_MARK = "CraftRollHephaestusMarked";
    private static final String TAG_BASE_NAME_TEXT = "CraftRollBaseNameText";

    private ArtifactsTooltipCompat() {
    }

    /**
     * Runs once per tooltip build and edits the event's list in place, so line order depends on
     * when other listeners add their lines.
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        try {
            if (!Config.artifactsCompatibilityEnabled) return;

            Object stack = event.getItemStack();
            if (!isArtifactStack(stack)) return;

            // A null tag and a tag without the reforge marker both leave the tooltip exactly as
            // other listeners built it.
            Object tag = invokeAny(stack, new String[]{"getTag", "m_41783_"});
            if (tag == null || !contains(tag, TAG_ARTIFACT_REFORGE)) return;

            List<?> tooltip = event.getToolTip();

            // A missing roll defaults to 10, which every table below maps to the neutral "Sereno"
            // row: zero resonance, zero effect percent and a health bonus of 10.
            int roll = getInt(tag, TAG_ROLL, 10);
            String qualityPrefix = getString(tag, TAG_REFORGE, prefixFromRoll(roll));
            getString(tag, TAG_TIER, tierFromRoll(roll));

            double resonance = getDouble(tag, TAG_ARTIFACT_RESONANCE, resonanceFromRoll(roll));
            String registryId = getRegistryId(stack);

            // The flags can only be switched on by the roll, never off: roll 1 forces offline,
            // roll 20 forces the Hephaestus mark and roll 2 forces the curse, whatever the tag
            // says.
            boolean offline = getBoolean(tag, TAG_ARTIFACT_OFFLINE, false) || roll == 1;
            boolean hephaestus = getBoolean(tag, TAG_ARTIFACT_HEPHAESTUS_MARK, false) || roll == 20;
            boolean cursed = getBoolean(tag, TAG_LOW_ROLL_CURSE, false) || roll == 2;

            // A saved base name is preferred over the visible first line, because that line may
            // already carry a quality prefix or colour from another pass.
            String savedBaseName = getString(tag, TAG_BASE_NAME_TEXT, "");
            String baseName = savedBaseName.isBlank()
                    ? getVisibleItemName(stack, tooltip)
                    : savedBaseName;

            // Removing a known prefix keeps the rebuilt line from repeating it, e.g. "Antiguo
            // Botas" stays "Antiguo Botas" and does not become "Antiguo Antiguo Botas".
            baseName = stripKnownPrefix(baseName);

            // Primera línea visible: "Calidad Artefacto".
            replaceFirstTooltipLine(tooltip, colorForRoll(roll) + qualityPrefix + " " + baseName);

            // Evitar que la compatibilidad vieja siga mostrando dobles líneas.
            pruneLegacyCraftRollLines(tooltip, registryId);

            // Pruning has already removed every matching line below the first, so this early
            // return only triggers when the new first line itself contains the fragment.
            if (tooltipAlreadyContains(tooltip, "Reliquia CraftRoll:")) {
                return;
            }

            addTooltip(tooltip, "§7Reliquia CraftRoll: §o" + qualityLabelFromRoll(roll));
            addTooltip(tooltip, "§8Reforja D20: " + colorForRoll(roll) + roll + "/20§8 - " + reforgeSummaryFromRoll(roll));

            // The percentage comes from the roll, not from the stored resonance; roll 17 gives
            // "+15% resonancia del efecto", and roll 1 adds nothing because it is offline.
            int effectPercent = effectPercentFromRoll(roll);
            if (!offline && effectPercent != 0) {
                addTooltip(tooltip, statColor(effectPercent, false) + signedPercent(effectPercent) + " resonancia del efecto");
            }

            // This line is added before the offline branch, so it also appears for roll 1, which
            // falls in the default row (+10); roll 5 shows "+6".
            if (registryId.contains("crystal_heart")) {
                addTooltip(
                        tooltip,
                        crystalHeartColor(roll) + "Salud maxima efectiva: " + signedHealth(crystalHeartFinalHealthBonus(roll))
                );
            }

            // Offline is checked first and returns early, so an offline item never shows the
            // equip, curse or Hephaestus lines below.
            if (offline) {
                addTooltip(tooltip, "§7✦ Artefacto apagado ✦");
                addTooltip(tooltip, "§7No se destruye: queda apagado y no funciona equipado.");
                addTooltip(tooltip, "§8No funciona mientras este apagado.");
                return;
            } else if (resonance < 0.0D) {
                addTooltip(tooltip, "§c✧ Resonancia invertida ✧");
                addTooltip(tooltip, "§c" + themedLine(registryId, false));
            } else if (resonance > 0.0D) {
                addTooltip(tooltip, "§b✦ Resonancia de reliquia ✦");
                addTooltip(tooltip, hephaestus
                        ? "§6Este artefacto respira el fuego de la forja."
                        : "§b" + themedLine(registryId, true));
            } else {
                addTooltip(tooltip, "§fSereno: la reliquia se mantiene estable.");
            }

            addTooltip(tooltip, "§8Se activa mientras el artefacto este equipado en Curios.");

            if (cursed) {
                addTooltip(tooltip, "§5Maldicion temporal: Debilidad I + Fatiga minera I.");
            }

            if (hephaestus) {
                addTooltip(tooltip, "§6✦ Marcado por Hefesto ✦");
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Falls back in order: the first tooltip line's text, then the stack's hover name, then its
     * raw description id; each step is used only when non-blank.
     */
    private static String getVisibleItemName(Object stack, List<?> tooltip) {
        if (tooltip != null && !tooltip.isEmpty()) {
            String first = asString(invokeAny(tooltip.get(0), new String[]{"getString", "m_130668_"}));
            if (!first.isBlank()) return first;
        }

        String hover = asString(invokeAny(
                invokeAny(stack, new String[]{"getHoverName", "m_41786_"}),
                new String[]{"getString", "m_130668_"}
        ));
        if (!hover.isBlank()) return hover;

        return asString(invokeAny(stack, new String[]{"getDescriptionId", "m_41778_"}));
    }

    /**
     * Looks up the item in Forge's item registry and calls the first public single-argument getKey
     * found, giving a lower-cased "namespace:path" string. It returns "" on any failure, which
     * makes every registryId.contains check false, so generic themed lines are used.
     */
    private static String getRegistryId(Object stack) {
        try {
            Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
            if (item == null) return "";

            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Object itemRegistry = forgeRegistries.getField("ITEMS").get(null);
            if (itemRegistry == null) return "";

            for (Method method : itemRegistry.getClass().getMethods()) {
                if (method.getName().equals("getKey") && method.getParameterCount() == 1) {
                    Object key = method.invoke(itemRegistry, item);
                    return key == null ? "" : key.toString().toLowerCase(Locale.ROOT);
                }
            }
        } catch (Throwable ignored) {
        }

        return "";
    }

    /**
     * Removes at most one prefix, and only when a space follows it; "Sereno" on its own is
     * returned unchanged. The list matches the values prefixFromRoll can produce.
     */
    private static String stripKnownPrefix(String text) {
        if (text == null || text.isBlank()) return "";

        String[] prefixes = new String[]{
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
            if (text.startsWith(prefix + " ")) {
                return text.substring(prefix.length() + 1);
            }
        }

        return text;
    }

    /**
     * Does nothing on an empty list or when the text component cannot be built, so the original
     * name line stays in place.
     */
    private static void replaceFirstTooltipLine(List tooltip, String text) {
        if (tooltip == null || tooltip.isEmpty()) return;

        Object newLine = literal(text);
        if (newLine == null) return;

        tooltip.set(0, newLine);
    }

    private static boolean isArtifactStack(Object stack) {
        if (stack == null) return false;
        // If isEmpty cannot be called the fallback true treats the stack as empty and skips it.
        if (asBoolean(invokeAny(stack, new String[]{"isEmpty", "m_41619_"}), true)) return false;

        String descriptionId = asString(invokeAny(stack, new String[]{"getDescriptionId", "m_41778_"}));
        return descriptionId.startsWith("item." + ARTIFACTS_MODID + ".");
    }

    /**
     * Lines whose component cannot be created are dropped silently rather than inserted as raw
     * strings.
     */
    private static void addTooltip(List tooltip, String text) {
        Object component = literal(text);
        if (component != null) {
            tooltip.add(component);
        }
    }

    /**
     * Calls the static Component.literal factory, trying the alternate name when the readable one
     * is not present at runtime.
     */
    private static Object literal(String text) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");

            Method literal = findMethod(componentClass, "literal", String.class);
            if (literal == null) {
                literal = findMethod(componentClass, "m_237113_", String.class);
            }

            if (literal == null) return null;
            return literal.invoke(null, text);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Compares against each line's plain text, so formatting codes inside a component do not hide
     * a match.
     */
    private static boolean tooltipAlreadyContains(List<?> tooltip, String fragment) {
        for (Object line : tooltip) {
            String text = asString(invokeAny(line, new String[]{"getString", "m_130668_"}));
            if (text.contains(fragment)) return true;
        }
        return false;
    }

    /**
     * A failed call counts as "key absent", which sends the typed getters below to their
     * fallbacks.
     */
    private static boolean contains(Object tag, String key) {
        return asBoolean(invokeAny(tag, new String[]{"contains", "m_128441_"}, key), false);
    }

    /**
     * Each getter returns the fallback when the key is missing or the reflective call gives a
     * value of the wrong type; getString also falls back on a blank value.
     */
    private static int getInt(Object tag, String key, int fallback) {
        if (!contains(tag, key)) return fallback;
        return asInt(invokeAny(tag, new String[]{"getInt", "m_128451_"}, key), fallback);
    }

    private static double getDouble(Object tag, String key, double fallback) {
        if (!contains(tag, key)) return fallback;
        Object value = invokeAny(tag, new String[]{"getDouble", "m_128459_"}, key);
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    private static String getString(Object tag, String key, String fallback) {
        if (!contains(tag, key)) return fallback;
        String value = asString(invokeAny(tag, new String[]{"getString", "m_128461_"}, key));
        return value.isBlank() ? fallback : value;
    }

    private static boolean getBoolean(Object tag, String key, boolean fallback) {
        if (!contains(tag, key)) return fallback;
        return asBoolean(invokeAny(tag, new String[]{"getBoolean", "m_128471_"}, key), fallback);
    }

    /**
     * Rolls 10–15 and any value outside 1–20 fall to "Sereno".
     */
    private static String prefixFromRoll(int roll) {
        return switch (roll) {
            case 1 -> "Apagado";
            case 2 -> "Inestable";
            case 3, 4 -> "Agrietado";
            case 5, 6 -> "Desgastado";
            case 7, 8, 9 -> "Antiguo";
            case 16 -> "Despierto";
            case 17 -> "Bendecido";
            case 18 -> "Resonante";
            case 19 -> "Reliquia Perfecta";
            case 20 -> "Marcado por Hefesto";
            default -> "Sereno";
        };
    }

    /**
     * Only the discarded call in the handler and qualityLabelFromRoll use this table.
     */
    private static String tierFromRoll(int roll) {
        return switch (roll) {
            case 1 -> "artefacto apagado";
            case 2 -> "maldita";
            case 3, 4 -> "agrietada";
            case 5, 6 -> "deteriorada";
            case 7, 8, 9 -> "antigua";
            case 16 -> "despierta";
            case 17 -> "bendecida";
            case 18 -> "resonante";
            case 19 -> "perfecta";
            case 20 -> "legendaria";
            default -> "serena";
        };
    }

    private static String qualityLabelFromRoll(int roll) {
        return tierFromRoll(roll);
    }

    /**
     * The checks run from high to low, so order matters: 20, 19, 18, 17 and 16 each get their own
     * code, 10–15 share one, 0 and below up to 2 share one, 3–4 share one, and 5–9 drop to the
     * last.
     */
    private static String colorForRoll(int roll) {
        if (roll == 20) return "§6";
        if (roll >= 19) return "§d";
        if (roll >= 18) return "§b";
        if (roll >= 17) return "§3";
        if (roll >= 16) return "§a";
        if (roll >= 10) return "§7";
        if (roll <= 2) return "§4";
        if (roll <= 4) return "§c";
        return "§8";
    }

    /**
     * Used only when the tag has no stored resonance. Roll 1 maps to 0.0, but the offline branch
     * in the handler takes over before resonance is checked.
     */
    private static double resonanceFromRoll(int roll) {
        return switch (roll) {
            case 2 -> -3.0D;
            case 3, 4 -> -2.0D;
            case 5, 6 -> -1.25D;
            case 7, 8, 9 -> -0.75D;
            case 16 -> 0.75D;
            case 17 -> 1.25D;
            case 18 -> 1.75D;
            case 19 -> 2.5D;
            case 20 -> 3.5D;
            default -> 0.0D;
        };
    }

    /**
     * The sign follows the roll bands: 2–9 negative, 10–15 and 1 zero, 16–20 positive.
     */
    private static int effectPercentFromRoll(int roll) {
        return switch (roll) {
            case 2 -> -20;
            case 3, 4 -> -18;
            case 5, 6 -> -12;
            case 7, 8, 9 -> -8;
            case 16 -> 10;
            case 17 -> 15;
            case 18 -> 20;
            case 19 -> 22;
            case 20 -> 25;
            default -> 0;
        };
    }

    /**
     * Zero would print as "+0%", but the handler never shows a zero value; -8 prints as "-8%".
     */
    private static String signedPercent(int value) {
        return (value >= 0 ? "+" : "") + value + "%";
    }

    /**
     * With cooldown set, a negative value is shown as good; the handler only passes false.
     */
    private static String statColor(int value, boolean cooldown) {
        if (cooldown) return value < 0 ? "§a" : "§c";
        return value > 0 ? "§b" : "§c";
    }

    /**
     * Substring checks run in order and the first match wins, so an id matching several names gets
     * the earliest line; ids matching none get the generic line.
     */
    private static String themedLine(String registryId, boolean positive) {
        if (registryId.contains("snorkel")) {
            return positive
                    ? "Resonancia de apnea: recupera aire extra bajo el agua."
                    : "Resonancia invertida de apnea: tu reserva de aire se agota mas rapido bajo el agua.";
        }

        if (registryId.contains("bunny_hoppers")) {
            return positive
                    ? "Resonancia de salto: mejora el impulso y amortigua la caida."
                    : "Resonancia invertida de salto: el impulso se debilita y caes con menor control.";
        }

        if (registryId.contains("running_shoes")) {
            return positive
                    ? "Resonancia de carrera: los pasos se vuelven ligeros y veloces."
                    : "Resonancia invertida de carrera: el ritmo se vuelve pesado e inestable.";
        }

        if (registryId.contains("cloud_in_a_bottle")) {
            return positive
                    ? "Resonancia aerea: el segundo salto responde con mayor fuerza."
                    : "Resonancia invertida aerea: el salto adicional pierde estabilidad.";
        }

        if (registryId.contains("flippers")) {
            return positive
                    ? "Resonancia marina: nadas con brazadas mas precisas."
                    : "Resonancia invertida marina: el agua se siente mas densa al nadar.";
        }

        return positive
                ? "Resonancia de reliquia: el poder del artefacto se intensifica."
                : "Resonancia invertida: la reliquia vibra en contra de su portador.";
    }

    /**
     * Walks backwards from the end down to index 1, so removals never shift lines still to be
     * visited and the first name line is never removed.
     */
    private static void pruneLegacyCraftRollLines(List tooltip, String registryId) {
        if (tooltip == null || tooltip.isEmpty()) return;

        for (int i = tooltip.size() - 1; i >= 1; i--) {
            Object line = tooltip.get(i);
            String text = asString(invokeAny(line, new String[]{"getString", "m_130668_"}));

            if (isLegacyCraftRollLine(text) || isMisleadingArtifactLine(text, registryId)) {
                tooltip.remove(i);
            }
        }
    }

    /**
     * The fragments include the exact texts this handler adds, so lines already in the list are
     * cleared before a fresh set is written. Broad fragments such as "vel," remove any line
     * containing them, including lines from other sources.
     */
    private static boolean isLegacyCraftRollLine(String text) {
        if (text == null || text.isBlank()) return false;

        return text.contains("Calidad CraftRoll:")
                || text.contains("Reforja D20:")
                || text.contains("Dado de reliquia:")
                || text.contains("Resonancia invertida:")
                || text.contains("Resonancia: mejora atributos")
                || text.contains("Resonancia invertida: penaliza atributos")
                || text.contains("Marcado por Hefesto: suerte y ayuda con futuras tiradas")
                || text.contains("Apagado: no funciona equipado")
                || text.contains("No se destruye: queda apagado")
                || text.contains("Mientras lo equipes: Debilidad I + Fatiga minera I")
                || text.contains("vel,")
                || text.contains("velocidad,")
                || text.contains("Reforja D20")
                || text.contains("Reliquia CraftRoll:")
                || text.contains("Resonancia de reliquia")
                || text.contains("Resonancia invertida de")
                || text.contains("Se activa mientras el artefacto este equipado en Curios.")
                || text.contains("Artefacto apagado")
                || text.contains("Maldicion temporal:");
    }

    /**
     * Only crystal heart items are filtered, matching both accented and plain spellings, because
     * the handler writes its own effective health line for them.
     */
    private static boolean isMisleadingArtifactLine(String text, String registryId) {
        if (text == null || text.isBlank() || registryId == null) return false;

        if (registryId.contains("crystal_heart")) {
            return text.contains("Te da mas corazones")
                    || text.contains("Te da más corazones")
                    || text.contains("Salud maxima:")
                    || text.contains("Salud máxima:")
                    || text.contains("Max Health:");
        }

        return false;
    }

    /**
     * The default 10.0 covers rolls 1 and 10–15; the bonus rises by 2 per band, from 2.0 at roll 2
     * to 20.0 at roll 20.
     */
    private static double crystalHeartFinalHealthBonus(int roll) {
        return switch (roll) {
            case 2 -> 2.0D;
            case 3, 4 -> 4.0D;
            case 5, 6 -> 6.0D;
            case 7, 8, 9 -> 8.0D;
            case 16 -> 12.0D;
            case 17 -> 14.0D;
            case 18 -> 16.0D;
            case 19 -> 18.0D;
            case 20 -> 20.0D;
            default -> 10.0D;
        };
    }

    /**
     * Whole values print without decimals, so 12.0 becomes "+12"; other values use one decimal
     * place with a sign, e.g. "+2.5".
     */
    private static String signedHealth(double value) {
        if (value == Math.rint(value)) {
            return (value >= 0 ? "+" : "") + (int) value;
        }

        return String.format(Locale.ROOT, "%+.1f", value);
    }

    /**
     * Rolls up to 9 (including 1) share one code, 10–15 another, 16–19 another, and 20 or above
     * the last.
     */
    private static String crystalHeartColor(int roll) {
        if (roll <= 9) return "§c";
        if (roll >= 20) return "§6";
        if (roll >= 16) return "§b";
        return "§9";
    }

    /**
     * Rolls 16–18 share a summary, unlike the prefix and tier tables, where each has its own
     * entry.
     */
    private static String reforgeSummaryFromRoll(int roll) {
        return switch (roll) {
            case 1 -> "artefacto apagado";
            case 2 -> "maldicion inestable";
            case 3, 4 -> "calidad mala";
            case 5, 6 -> "calidad mala leve";
            case 7, 8, 9 -> "calidad baja usable";
            case 16, 17, 18 -> "roll bueno";
            case 19 -> "roll muy bueno";
            case 20 -> "roll legendario";
            default -> "normal y estable";
        };
    }

    /**
     * Tries each name in turn and returns the first successful result. Null comes back when the
     * target is null, when nothing resolves, or when the method itself returns null, and callers
     * cannot tell these cases apart.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) {
        if (target == null) return null;

        Class<?>[] types = parameterTypes(args);
        for (String name : names) {
            Method method = findMethod(target.getClass(), name, types);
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
     * First looks for an exact declared match, walking up the superclasses, which also finds
     * non-public methods. Only then does it scan public methods by name and arity using the looser
     * check in isCompatibleParameter.
     */
    private static Method findMethod(Class<?> owner, String name, Class<?>... types) {
        if (owner == null) return null;

        Class<?> current = owner;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }

        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(name)) continue;
            if (method.getParameterCount() != types.length) continue;

            boolean compatible = true;
            Class<?>[] parameters = method.getParameterTypes();
            for (int i = 0; i < parameters.length; i++) {
                if (!isCompatibleParameter(parameters[i], types[i])) {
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

    /**
     * Only int, boolean and double primitives are recognised. An Object.class argument type (from
     * a null argument) matches any reference parameter.
     */
    private static boolean isCompatibleParameter(Class<?> parameter, Class<?> arg) {
        if (parameter.isPrimitive()) {
            return (parameter == Integer.TYPE && arg == Integer.TYPE)
                    || (parameter == Boolean.TYPE && arg == Boolean.TYPE)
                    || (parameter == Double.TYPE && arg == Double.TYPE);
        }

        return arg == Object.class || parameter.isAssignableFrom(arg) || arg.isAssignableFrom(parameter);
    }

    /**
     * Boxed Integer, Boolean and Double arguments are mapped to their primitive types so lookups
     * like getInt(String) match exactly; a String key stays String.class.
     */
    private static Class<?>[] parameterTypes(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) types[i] = Integer.TYPE;
            else if (args[i] instanceof Boolean) types[i] = Boolean.TYPE;
            else if (args[i] instanceof Double) types[i] = Double.TYPE;
            else types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return types;
    }

    private static String asString(Object value) {
        // Trimming here means blank checks elsewhere also treat whitespace-only text as empty.
        return value == null ? "" : value.toString().trim();
    }

    private static int asInt(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static boolean asBoolean(Object value, boolean fallback) {
        return value instanceof Boolean ? (Boolean) value : fallback;
    }
}
