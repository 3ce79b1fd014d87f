/*
 * Defines a global loot modifier that, once its conditions pass, hands the generated loot list to
 * ArtifactLootRollingBridge and returns what the bridge gives back. Its codec reads only the
 * shared conditions, and codec() resolves the entry registered in CraftRollLootModifiers, so that
 * registration has to happen first. A private path test sorts loot table ids into world chests and
 * everything else.
 */
package Calrarix.craftroll.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Reforges loot-table-generated {@link ItemStack}s via {@link ArtifactLootRollingBridge}.
 */
public class GearLootReforgeModifier extends LootModifier {

    /**
     * codecStart supplies only the conditions field, so the serialized form needs no other keys
     * and the constructor takes just that array.
     */
    public static final Codec<GearLootReforgeModifier> CODEC = RecordCodecBuilder.create(instance ->
            LootModifier.codecStart(instance).apply(instance, GearLootReforgeModifier::new));

    public GearLootReforgeModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CraftRollLootModifiers.GEAR_LOOT_REFORGE.get();
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // The bridge result is cast back to ObjectArrayList; any other List type returned there
        // fails with a ClassCastException.
        return (ObjectArrayList<ItemStack>) ArtifactLootRollingBridge.apply(generatedLoot, context);
    }

    /** True when the loot table path looks like a chest spawned in the world (not block, entity or gameplay tables). */
    private static boolean isWorldChestLootTable(ResourceLocation lootTableId) {
        // A null id counts as not a chest rather than failing.
        if (lootTableId == null) {
            return false;
        }
        String path = lootTableId.m_135815_();
        // These prefixes are rejected before the chest tests run, so for example blocks/chest
        // gives false even though it contains chest.
        if (path.startsWith("blocks/") || path.startsWith("entities/")
                || path.startsWith("gameplay/")) {
            return false;
        }
        // The later substring tests are broad: chests/simple_dungeon passes on the first test, and
        // an id such as village/treasure_room passes on treasure alone.
        return path.startsWith("chests/")
                || path.contains("/chests/")
                || path.contains("chest")
                || path.contains("treasure")
                || path.contains("dungeon")
                || path.contains("structure");
    }
}
