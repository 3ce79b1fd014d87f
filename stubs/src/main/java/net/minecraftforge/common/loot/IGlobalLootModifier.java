// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /** Loot conditions by their "condition" id; the host knows none yet, so only an empty list decodes. */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(json -> {
        if (!json.isJsonArray()) {
            return DataResult.error("Conditions must be a list: " + json);
        }
        JsonArray array = json.getAsJsonArray();
        return array.isEmpty() ? DataResult.success(new LootItemCondition[0]) : DataResult.error("Unknown loot condition: " + array.get(0));
    });

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
