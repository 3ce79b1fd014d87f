/*
 * Registers the mod's three items in a deferred item register and provides stack predicates that
 * the rest of the mod uses to identify them. Each predicate checks that the stack is not empty
 * before comparing items. The Hephaestus hammer counts its remaining uses from durability and is
 * "blessed" while 1 to 15 uses remain.
 */
package Calrarix.craftroll.common;

import Calrarix.craftroll.common.item.ApprenticeHammerItem;
import Calrarix.craftroll.common.item.EmblemaCraftRollShieldItem;
import Calrarix.craftroll.common.item.HephaestusHammerItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "craftroll", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CraftRollItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "craftroll");
    /**
     * Used both as the item's durability and, through its max damage, in the uses-left calculation
     * below.
     */
    public static final int HEPHAESTUS_HAMMER_DURABILITY = 64;
    /**
     * Upper bound, inclusive, on remaining uses for the blessed state.
     */
    public static final int HEPHAESTUS_BLESSED_USES = 15;
    public static final int APPRENTICE_HAMMER_DURABILITY = 30;

    public static final RegistryObject<Item> EMBLEMA_CRAFTROLL = ITEMS.register(
            "emblema_craftroll",
            () -> new EmblemaCraftRollShieldItem(new Item.Properties()
                    .m_41503_(336)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_())
    );

    /**
     * Built from HEPHAESTUS_HAMMER_DURABILITY, so changing that constant shifts how long the
     * hammer stays unblessed.
     */
    public static final RegistryObject<Item> MARTILLO_DE_HEFESTO = ITEMS.register(
            "martillo_de_hefesto",
            () -> new HephaestusHammerItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41503_(HEPHAESTUS_HAMMER_DURABILITY)
                    .m_41497_(Rarity.UNCOMMON)
                    .m_41486_())
    );

    public static final RegistryObject<Item> MARTILLO_DE_APRENDIZ = ITEMS.register(
            "martillo_de_aprendiz",
            () -> new ApprenticeHammerItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41503_(APPRENTICE_HAMMER_DURABILITY)
                    .m_41497_(Rarity.RARE))
    );

    /**
     * Empty stacks return false before the item comparison.
     */
    public static boolean isHephaestusHammer(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(MARTILLO_DE_HEFESTO.get());
    }

    public static boolean isApprenticeHammer(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(MARTILLO_DE_APRENDIZ.get());
    }

    public static boolean isRepairHammer(ItemStack stack) {
        return isHephaestusHammer(stack) || isApprenticeHammer(stack);
    }

    /**
     * Remaining uses are max damage minus current damage, clamped at 0. For example, damage 50 of
     * 64 leaves 14. Any other item, or a stack that does not take damage, gives 0.
     */
    public static int getHephaestusHammerUsesLeft(ItemStack stack) {
        if (!isHephaestusHammer(stack) || !stack.m_41763_()) {
            return 0;
        }
        return Math.max(0, stack.m_41776_() - stack.m_41773_());
    }

    // Blessed while only the last few uses remain.
    public static boolean isBlessedHephaestusHammer(ItemStack stack) {
        // With 64 max, 14 uses left is blessed, 16 is not, and 0 is not because of the
        // greater-than-zero check.
        return isHephaestusHammer(stack)
                && stack.m_41763_()
                && getHephaestusHammerUsesLeft(stack) > 0
                && getHephaestusHammerUsesLeft(stack) <= HEPHAESTUS_BLESSED_USES;
    }

    public static boolean isEmblemaCraftRollShield(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(EMBLEMA_CRAFTROLL.get());
    }
}
