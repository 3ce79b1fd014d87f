/*
 * Finds hammer items worn in Curios slots by reflection, wears them down and grants or removes an
 * armor bonus. findEquippedCurios gets the entity's equipped-curios handler through the Curios
 * API, scans its slots with a predicate and wraps each hit as an EquippedCurioStack holding
 * handler, slot and live stack. The hammer lookups keep only the first hit. The damage methods
 * check player-data permissions, add one point of wear to a copy and write it back through
 * EquippedCurioStack.setStack. syncHephaestusArmor adds or removes a fixed-id armor modifier to
 * match what is worn, and if Curios is absent or reflection fails, every lookup finds nothing.
 */
package Calrarix.craftroll.common.compat;

import Calrarix.craftroll.common.CraftRollItems;
import Calrarix.craftroll.common.CraftRollPlayerData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class CraftRollCuriosCompat {
    private static final String CURIOS_MODID = "curios";
    /**
     * A fixed id lets sync and remove find the same modifier on later calls, so the bonus is added
     * at most once and can be removed by id.
     */
    private static final UUID HEPHAESTUS_ARMOR_UUID = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9400");
    private static final String HEPHAESTUS_ARMOR_NAME = "CraftRoll Hephaestus Belt Armor";
    /**
     * Applied with ADDITION, so a worn blessed hammer adds a flat 3 armor points.
     */
    private static final double HEPHAESTUS_ARMOR_AMOUNT = 3.0D;

    private CraftRollCuriosCompat() {
    }

    public static boolean isCuriosLoaded() {
        return ModList.get().isLoaded(CURIOS_MODID);
    }

    /**
     * True only when the first Curios slot matching the predicate holds a non-empty stack; false
     * when Curios is missing or the lookup fails.
     */
    public static boolean hasHephaestusHammerEquipped(LivingEntity entity) {
        return !findEquippedHephaestusHammer(entity).m_41619_();
    }

    public static boolean hasRepairHammerEquipped(LivingEntity entity) {
        return !findEquippedRepairHammer(entity).m_41619_();
    }

    /**
     * Only the first Hephaestus hammer found is checked, so a blessed one in a later slot behind
     * an unblessed one does not count.
     */
    public static boolean hasBlessedHephaestusHammerEquipped(LivingEntity entity) {
        return CraftRollItems.isBlessedHephaestusHammer(findEquippedHephaestusHammer(entity));
    }

    /**
     * Returns a copy, so changing the result never touches the slot; to change the slot, go
     * through the EquippedCurioStack refs.
     */
    public static ItemStack findEquippedHephaestusHammer(LivingEntity entity) {
        return findHephaestusHammerRef(entity).map(ref -> ref.stack().m_41777_()).orElse(ItemStack.f_41583_);
    }

    public static ItemStack findEquippedRepairHammer(LivingEntity entity) {
        return findRepairHammerRef(entity).map(ref -> ref.stack().m_41777_()).orElse(ItemStack.f_41583_);
    }

    /**
     * The permission check runs before any slot search, so a player who lacks it never wears the
     * hammer down.
     */
    public static boolean damageEquippedHephaestusHammer(ServerPlayer player) {
        if (!CraftRollPlayerData.canUseHephaestusHammer(player)) {
            return false;
        }

        return damageEquippedHammerRef(player, findHephaestusHammerRef(player));
    }

    public static boolean damageEquippedRepairHammer(ServerPlayer player) {
        Optional<EquippedCurioStack> refOptional = findRepairHammerRef(player);
        if (refOptional.isEmpty()) {
            return false;
        }

        ItemStack hammer = refOptional.get().stack();
        // The repair-hammer predicate can match either hammer type, so the permission check
        // follows the type of the stack actually found.
        if (CraftRollItems.isHephaestusHammer(hammer) && !CraftRollPlayerData.canUseHephaestusHammer(player)) {
            return false;
        }

        if (CraftRollItems.isApprenticeHammer(hammer) && !CraftRollPlayerData.canUseApprenticeHammer(player)) {
            return false;
        }

        return damageEquippedHammerRef(player, refOptional);
    }

    private static boolean damageEquippedHammerRef(ServerPlayer player, Optional<EquippedCurioStack> refOptional) {
        if (refOptional.isEmpty()) {
            return false;
        }

        EquippedCurioStack ref = refOptional.get();
        ItemStack hammer = ref.stack();
        // An empty or non-damageable stack is left as it is and reports false.
        if (hammer.m_41619_() || !hammer.m_41763_()) {
            return false;
        }

        // Works on a single-item copy with one more point of damage. For example, damage 9 of max
        // 10 becomes 10, and 10 >= 10 breaks it.
        ItemStack damaged = hammer.m_41777_();
        damaged.m_41764_(1);
        damaged.m_41721_(damaged.m_41773_() + 1);

        if (damaged.m_41773_() >= damaged.m_41776_()) {
            // A broken hammer is replaced by the empty stack, and a sound plays at the player's
            // position for all nearby listeners.
            damaged = ItemStack.f_41583_;
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8F, 1.1F);
        }

        // The result is whatever setStack reports.
        return ref.setStack(damaged);
    }

    public static void syncHephaestusArmor(ServerPlayer player) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor == null) {
            return;
        }

        // Both the permission and a worn blessed hammer are needed for the bonus.
        boolean shouldHaveArmor = CraftRollPlayerData.canUseHephaestusHammer(player) && hasBlessedHephaestusHammerEquipped(player);
        AttributeModifier existing = armor.m_22111_(HEPHAESTUS_ARMOR_UUID);
        // Acts only when the state and the modifier disagree, so repeated calls never stack the
        // bonus or remove it twice.
        if (shouldHaveArmor && existing == null) {
            armor.m_22118_(new AttributeModifier(HEPHAESTUS_ARMOR_UUID, HEPHAESTUS_ARMOR_NAME, HEPHAESTUS_ARMOR_AMOUNT, AttributeModifier.Operation.ADDITION));
        } else if (!shouldHaveArmor && existing != null) {
            armor.m_22120_(HEPHAESTUS_ARMOR_UUID);
        }
    }

    /**
     * Removes the bonus whatever is worn, without checking permission or equipment.
     */
    public static void removeHephaestusArmor(ServerPlayer player) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null && armor.m_22111_(HEPHAESTUS_ARMOR_UUID) != null) {
            armor.m_22120_(HEPHAESTUS_ARMOR_UUID);
        }
    }

    /**
     * Hits come in slot-index order. Slots that are empty, not ItemStacks or rejected by the
     * predicate are skipped. Any reflective or runtime failure mid-scan drops the partial hits and
     * returns an empty list.
     */
    public static List<EquippedCurioStack> findEquippedCurios(LivingEntity entity, Predicate<ItemStack> predicate) {
        List<EquippedCurioStack> results = new ArrayList<>();
        if (!isCuriosLoaded() || entity == null) {
            return results;
        }

        try {
            Optional<Object> handlerOptional = getEquippedCuriosHandler(entity);
            if (handlerOptional.isEmpty()) {
                return results;
            }

            Object handler = handlerOptional.get();
            // If getSlots is missing, invokeNoArgs throws and the catch below returns an empty
            // list.
            int slots = ((Number) invokeNoArgs(handler, "getSlots")).intValue();
            Method getStack = findMethod(handler.getClass(), "getStackInSlot", Integer.TYPE);
            if (getStack == null) {
                return results;
            }

            for (int slot = 0; slot < slots; slot++) {
                Object value = getStack.invoke(handler, slot);
                if (!(value instanceof ItemStack stack) || stack.m_41619_() || !predicate.test(stack)) {
                    continue;
                }

                results.add(new EquippedCurioStack(handler, slot, stack));
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return List.of();
        }

        return results;
    }

    /**
     * Takes the lowest-indexed match, or empty when none is found.
     */
    private static Optional<EquippedCurioStack> findHephaestusHammerRef(LivingEntity entity) {
        List<EquippedCurioStack> refs = findEquippedCurios(entity, CraftRollItems::isHephaestusHammer);
        return refs.isEmpty() ? Optional.empty() : Optional.of(refs.get(0));
    }

    private static Optional<EquippedCurioStack> findRepairHammerRef(LivingEntity entity) {
        List<EquippedCurioStack> refs = findEquippedCurios(entity, CraftRollItems::isRepairHammer);
        return refs.isEmpty() ? Optional.empty() : Optional.of(refs.get(0));
    }

    /**
     * Calls CuriosApi.getCuriosHelper() statically, then getEquippedCurios(entity), then resolve()
     * on the returned lazy optional. ClassNotFoundException when Curios is absent reaches the
     * caller's catch.
     */
    private static Optional<Object> getEquippedCuriosHandler(LivingEntity entity) throws ReflectiveOperationException {
        Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
        Object helper = curiosApi.getMethod("getCuriosHelper").invoke(null);
        // Matched by parameter compatibility because the entity's runtime class, such as
        // ServerPlayer, is narrower than the declared parameter type.
        Method getEquippedCurios = findCompatibleMethod(helper.getClass(), "getEquippedCurios", entity.getClass());
        if (getEquippedCurios == null) {
            return Optional.empty();
        }

        Object lazyOptional = getEquippedCurios.invoke(helper, entity);
        if (lazyOptional == null) {
            return Optional.empty();
        }

        Object resolved = invokeNoArgs(lazyOptional, "resolve");
        if (resolved instanceof Optional<?> optional) {
            // Widens the resolved Optional<?> to Optional<Object> without changing its content.
            return optional.map(Object.class::cast);
        }

        return Optional.empty();
    }

    /**
     * Throws instead of returning null, so a missing method lands in the caller's exception
     * handling.
     */
    private static Object invokeNoArgs(Object target, String methodName) throws ReflectiveOperationException {
        Method method = findMethod(target.getClass(), methodName);
        if (method == null) {
            throw new NoSuchMethodException(methodName);
        }

        return method.invoke(target);
    }

    /**
     * Returns the first public one-argument method whose parameter accepts argumentType.
     * getMethods order is unspecified, so with several matching overloads, whichever comes first
     * wins.
     */
    private static Method findCompatibleMethod(Class<?> owner, String name, Class<?> argumentType) {
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != 1) {
                continue;
            }

            Class<?> parameterType = method.getParameterTypes()[0];
            if (parameterType.isAssignableFrom(argumentType)) {
                return method;
            }
        }

        return null;
    }

    /**
     * Tries an exact public match first. The fallback accepts parameters assignable in either
     * direction, e.g. a parameter declared as Object matches a request for ItemStack. A primitive
     * like int matches only int.
     */
    private static Method findMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return owner.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException ignored) {
            for (Method method : owner.getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != parameterTypes.length) {
                    continue;
                }

                boolean compatible = true;
                for (int i = 0; i < parameterTypes.length; i++) {
                    if (!method.getParameterTypes()[i].isAssignableFrom(parameterTypes[i])
                            && !parameterTypes[i].isAssignableFrom(method.getParameterTypes()[i])) {
                        compatible = false;
                        break;
                    }
                }

                if (compatible) {
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * stack is the handler's own slot object, not a copy, which is what lets the fallback below
     * edit it in place.
     */
    public record EquippedCurioStack(Object handler, int slot, ItemStack stack) {
        public boolean setStack(ItemStack newStack) {
            try {
                Method setStack = CraftRollCuriosCompat.findMethod(handler.getClass(), "setStackInSlot", Integer.TYPE, ItemStack.class);
                if (setStack != null) {
                    // Stores a copy so the slot never shares newStack with the caller.
                    setStack.invoke(handler, slot, newStack.m_41777_());
                    return true;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }

            // Reached when no setter exists or invoking it failed; an empty newStack is written as
            // a count of zero on the live stack.
            if (newStack.m_41619_()) {
                stack.m_41764_(0);
                return true;
            }

            // Copies the tag (or null), damage and count onto the existing stack object instead of
            // replacing it.
            stack.m_41751_(newStack.m_41783_() == null ? null : newStack.m_41783_().m_6426_());
            stack.m_41721_(newStack.m_41773_());
            stack.m_41764_(newStack.m_41613_());
            // Every path that returns gives true, including the in-place fallback.
            return true;
        }
    }
}
