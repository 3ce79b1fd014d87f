/*
 * Registers the gear loot reforge codec under the craftroll namespace in Forge's global loot
 * modifier serializer registry. register must be given the mod event bus so the deferred entry is
 * created and GEAR_LOOT_REFORGE can be resolved later.
 */
package Calrarix.craftroll.common.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CraftRollLootModifiers {

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "craftroll");

    /**
     * The entry name gear_loot_reforge is the id that loot modifier data uses to pick this codec,
     * and the supplier reads CODEC only when registration runs.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> GEAR_LOOT_REFORGE =
            GLOBAL_LOOT_MODIFIERS.register("gear_loot_reforge", () -> GearLootReforgeModifier.CODEC);

    public static void register(IEventBus modEventBus) {
        GLOBAL_LOOT_MODIFIERS.register(modEventBus);
    }
}
