/*
 * Decides which item stacks take part in a crafting roll and applies a d20 result to them. It
 * works on plain Object references and reaches each item method by either of two names through
 * invokeAny and findMethod. isRollableGearOrArtifact filters stacks. applyRollBridge branches on
 * artifact status or roll band and returns a RollOutcome constant looked up by name. The handler's
 * stat, name and copy routines are invoked by reflection, with parameter types taken from the
 * runtime classes of the arguments.
 */
package Calrarix.craftroll.common;

import Calrarix.craftroll.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * CraftRoll bridge for Artifacts.
 * Artifacts and the roll handler are reached through methods resolved by reflection.
 * Any missing class, method or enum constant ends in false, null or a fallback count rather
 * than an exception to the caller.
 */
public final class CraftRollArtifactBridge {
    private static final String ARTIFACTS_MODID = "artifacts";
    private static final String HANDLER_CLASS = "Calrarix.craftroll.common.CraftingRollHandler";
    /**
     * When this class and its methods resolve, artifact checks and rolls are delegated to it;
     * otherwise isArtifactStack falls back to id prefixes.
     */
    private static final String ARTIFACT_BRIDGE_CLASS = "Calrarix.craftroll.common.loot.ArtifactLootRollingBridge";

    private CraftRollArtifactBridge() {
    }

    public static boolean isRollableGearOrArtifact(Object stack) {
        // Empty or unreadable stacks are rejected before any item lookup.
        if (stack == null || isEmpty(stack)) return false;

        Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
        if (isClassOrSuperclassNamed(item, "net.minecraft.world.item.BlockItem")) return false;
        // Only items with a max stack size of 1 or less qualify. When the size cannot be read, the
        // fallback of 1 lets the stack through.
        if (!hasRollableStackSize(stack)) return false;

        if (isArtifactStack(stack)) return true;

        // Gear is matched by walking the item's class chain for these names, so subclasses count.
        // Anything else falls to the handler's hasGearAttributes, which yields false if it cannot
        // be called.
        return isClassOrSuperclassNamed(item, "net.minecraft.world.item.ArmorItem")
                || isClassOrSuperclassNamed(item, "net.minecraft.world.item.SwordItem")
                || isClassOrSuperclassNamed(item, "net.minecraft.world.item.DiggerItem")
                || isClassOrSuperclassNamed(item, "net.minecraft.world.item.TridentItem")
                || isClassOrSuperclassNamed(item, "net.minecraft.world.item.BowItem")
                || isClassOrSuperclassNamed(item, "net.minecraft.world.item.CrossbowItem")
                || isClassOrSuperclassNamed(item, "net.minecraft.world.item.ShieldItem")
                || callOriginalHasGearAttributes(stack);
    }


    /**
     * Roll bands: artifacts go to applyArtifactRoll; 1 empties the stack; 2..9 and 16..20 run stat
     * reforge and then naming; 10..15 only restores the count. For example, roll 17 reforges and
     * returns ADVANTAGE, and roll 20 returns CRITICAL_UPGRADE. The cast to T is unchecked, and
     * null comes back when the enum constant cannot be resolved.
     */
    public static <T> T applyRollBridge(Object stack, int originalCount, int roll, Object baseName, boolean baseHadCustomName, Object quality) {
        try {
            if (isArtifactStack(stack)) {
                return (T) applyArtifactRoll(stack, originalCount, roll);
            }

            if (roll == 1) {
                // A count of 0 empties the crafted stack for a fumble.
                invokeAny(stack, new String[]{"setCount", "m_41764_"}, 0);
                return (T) outcome("FUMBLE");
            }

            // These calls are identical to the high band; only the returned outcome name differs,
            // so any difference in effect comes through the quality argument.
            if (roll >= 2 && roll <= 9) {
                Object stats = callApplyStatReforge(stack, originalCount, quality);
                callApplyReforgeName(stack, quality, baseName, baseHadCustomName, stats);
                return (T) outcome("DISADVANTAGE");
            }

            if (roll >= 10 && roll <= 15) {
                invokeAny(stack, new String[]{"setCount", "m_41764_"}, originalCount);
                return (T) outcome("NORMAL");
            }

            // Also reached by any roll outside 1..20, such as 0 or 25, which reforge and yield
            // ADVANTAGE.
            Object stats = callApplyStatReforge(stack, originalCount, quality);
            callApplyReforgeName(stack, quality, baseName, baseHadCustomName, stats);
            return (T) outcome(roll == 20 ? "CRITICAL_UPGRADE" : "ADVANTAGE");
        } catch (Throwable ignored) {
            invokeAny(stack, new String[]{"setCount", "m_41764_"}, Math.max(1, originalCount));
            return (T) outcome(roll >= 16 ? "ADVANTAGE" : roll <= 9 ? "DISADVANTAGE" : "NORMAL");
        }
    }

    private static Object applyArtifactRoll(Object stack, int originalCount, int roll) {
        try {
            // The clamp affects only the value sent to the artifact bridge. The outcome below uses
            // the raw roll, so roll 25 returns ADVANTAGE while the bridge sees 20.
            int safeRoll = Math.max(1, Math.min(20, roll));
            Class<?> bridge = Class.forName(ARTIFACT_BRIDGE_CLASS);
            Method exact = findMethod(bridge, "rollArtifactWithExactRoll", Object.class, int.class);
            // If the method is absent, the stack is left unchanged, count included.
            if (exact != null) {
                exact.setAccessible(true);
                Object rolled = exact.invoke(null, stack, safeRoll);
                if (rolled != null) {
                    // The count is set on the rolled stack before copying, so copyStackState
                    // carries it onto the caller's own stack reference.
                    invokeAny(rolled, new String[]{"setCount", "m_41764_"}, Math.max(1, originalCount));
                    copyStackState(rolled, stack);
                } else {
                    invokeAny(stack, new String[]{"setCount", "m_41764_"}, Math.max(1, originalCount));
                }
            }
        } catch (Throwable ignored) {
            invokeAny(stack, new String[]{"setCount", "m_41764_"}, Math.max(1, originalCount));
        }

        // Artifacts never fumble: a roll of 1 ends as DISADVANTAGE.
        if (roll == 20) return outcome("CRITICAL_UPGRADE");
        if (roll >= 16) return outcome("ADVANTAGE");
        if (roll >= 10) return outcome("NORMAL");
        return outcome("DISADVANTAGE");
    }

    public static boolean isArtifactStack(Object stack) {
        // Checks run in order: config flag, the artifact bridge's own Boolean answer, the
        // description id prefix, then the registry namespace.
        if (!Config.artifactsCompatibilityEnabled) return false;
        if (stack == null || isEmpty(stack)) return false;

        try {
            Class<?> bridge = Class.forName(ARTIFACT_BRIDGE_CLASS);
            Method method = findMethod(bridge, "isArtifactStackForCraftRoll", Object.class);
            if (method != null) {
                method.setAccessible(true);
                Object result = method.invoke(null, stack);
                // A non-Boolean result or a thrown error falls through to the name checks below
                // instead of returning false.
                if (result instanceof Boolean value) return value;
            }
        } catch (Throwable ignored) {
        }

        String descriptionId = asString(invokeAny(stack, new String[]{"getDescriptionId", "m_41778_"}));
        if (descriptionId.startsWith("item.artifacts.")) return true;

        Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
        String registryId = getForgeItemRegistryId(item);
        // Compares the lowercased registry key text against the "artifacts:" prefix; an unresolved
        // key gives an empty string and false.
        return registryId.startsWith(ARTIFACTS_MODID + ":");
    }

    private static boolean callOriginalHasGearAttributes(Object stack) {
        try {
            // The lookup uses the stack's runtime class; findMethod's loose pass also accepts
            // wider parameter types.
            Method method = findMethod(Class.forName(HANDLER_CLASS), "hasGearAttributes", stack.getClass());
            if (method == null) return false;
            method.setAccessible(true);
            Object result = method.invoke(null, stack);
            return result instanceof Boolean value && value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Object callApplyStatReforge(Object stack, int originalCount, Object quality) throws Exception {
        // A null quality throws NullPointerException at getClass, which applyRollBridge's catch
        // absorbs.
        Method method = findMethod(Class.forName(HANDLER_CLASS), "applyStatReforge", stack.getClass(), int.class, quality.getClass());
        if (method == null) throw new NoSuchMethodException("applyStatReforge");
        method.setAccessible(true);
        return method.invoke(null, stack, originalCount, quality);
    }

    private static void callApplyReforgeName(Object stack, Object quality, Object baseName, boolean baseHadCustomName, Object stats) throws Exception {
        // A null baseName or stats fails the same way and is caught by applyRollBridge.
        Method method = findMethod(Class.forName(HANDLER_CLASS), "applyReforgeName", stack.getClass(), quality.getClass(), baseName.getClass(), boolean.class, stats.getClass());
        if (method == null) throw new NoSuchMethodException("applyReforgeName");
        method.setAccessible(true);
        method.invoke(null, stack, quality, baseName, baseHadCustomName, stats);
    }

    private static void copyStackState(Object source, Object target) {
        try {
            // The lookup uses the target's class for both parameters. If it fails, the code below
            // copies the source tag (or null) and the count, with the count defaulting to 1.
            Method method = findMethod(Class.forName(HANDLER_CLASS), "copyStackState", target.getClass(), target.getClass());
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, source, target);
                return;
            }
        } catch (Throwable ignored) {
        }

        try {
            Object tag = invokeAny(source, new String[]{"getTag", "m_41783_"});
            Object copiedTag = tag == null ? null : invokeAny(tag, new String[]{"copy", "m_6426_"});
            invokeAny(target, new String[]{"setTag", "m_41751_"}, copiedTag);
            invokeAny(target, new String[]{"setCount", "m_41764_"}, asInt(invokeAny(source, new String[]{"getCount", "m_41613_"}), 1));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when the handler class or the constant cannot be resolved.
     */
    private static Object outcome(String name) {
        try {
            Class<?> cls = Class.forName(HANDLER_CLASS + "$RollOutcome");
            return Enum.valueOf(cls.asSubclass(Enum.class), name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean hasRollableStackSize(Object stack) {
        return asInt(invokeAny(stack, new String[]{"getMaxStackSize", "m_41741_"}), 1) <= 1;
    }

    private static boolean isClassOrSuperclassNamed(Object obj, String className) {
        if (obj == null) return false;
        Class<?> current = obj.getClass();
        // Walks superclasses only, not interfaces, comparing full names so the check needs none of
        // these classes loaded directly.
        while (current != null) {
            if (className.equals(current.getName())) return true;
            current = current.getSuperclass();
        }
        return false;
    }

    private static String getForgeItemRegistryId(Object item) {
        if (item == null) return "";
        try {
            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Field itemsField = forgeRegistries.getField("ITEMS");
            Object itemRegistry = itemsField.get(null);
            if (itemRegistry == null) return "";
            // Calls the first public one-argument getKey it finds; which overload comes first
            // follows getMethods order, which is not specified.
            for (Method method : itemRegistry.getClass().getMethods()) {
                if ("getKey".equals(method.getName()) && method.getParameterCount() == 1) {
                    Object value = method.invoke(itemRegistry, item);
                    return value == null ? "" : value.toString().toLowerCase(Locale.ROOT);
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static boolean isEmpty(Object stack) {
        // An unreadable result counts as empty, so stacks that do not answer are rejected.
        return asBoolean(invokeAny(stack, new String[]{"isEmpty", "m_41619_"}), true);
    }

    /**
     * Tries each name in turn and returns the first successful call, moving on when a call throws.
     * A null return can mean a missing method, a failure or a real null result.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) {
        if (target == null) return null;
        // Boxed numbers map to primitives so setCount(int) is found exactly. A null argument maps
        // to Object, which compatible accepts for any parameter.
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

    private static Method findMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        if (owner == null) return null;
        Class<?> current = owner;
        // The first pass needs an exact declared signature up the class chain, which also finds
        // non-public methods. The second pass scans public methods, including those from
        // interfaces, with loose matching.
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, parameterTypes);
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != parameterTypes.length) continue;
            Class<?>[] params = method.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < params.length; i++) {
                if (!compatible(params[i], parameterTypes[i])) {
                    ok = false;
                    break;
                }
            }
            if (ok) return method;
        }
        return null;
    }

    private static boolean compatible(Class<?> declared, Class<?> supplied) {
        // Primitives must match exactly, so an int argument never fits a long parameter. Reference
        // types match in either direction, which lets a supertype argument through.
        if (supplied == Object.class) return true;
        if (declared.isPrimitive()) {
            return (declared == int.class && supplied == int.class)
                    || (declared == boolean.class && supplied == boolean.class)
                    || (declared == double.class && supplied == double.class)
                    || (declared == float.class && supplied == float.class)
                    || (declared == long.class && supplied == long.class);
        }
        return declared.isAssignableFrom(supplied) || supplied.isAssignableFrom(declared);
    }

    private static Class<?>[] parameterTypes(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Wrapper types become primitives; every other non-null argument keeps its runtime
            // class.
            if (arg instanceof Integer) types[i] = int.class;
            else if (arg instanceof Boolean) types[i] = boolean.class;
            else if (arg instanceof Double) types[i] = double.class;
            else if (arg instanceof Float) types[i] = float.class;
            else if (arg instanceof Long) types[i] = long.class;
            else types[i] = arg == null ? Object.class : arg.getClass();
        }
        return types;
    }

    private static String asString(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    private static int asInt(Object value, int fallback) {
        return value instanceof Number n ? n.intValue() : fallback;
    }

    private static boolean asBoolean(Object value, boolean fallback) {
        return value instanceof Boolean b ? b : fallback;
    }
}
