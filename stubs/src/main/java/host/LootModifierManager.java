// Part of the stand-in host: Forge's global loot modifier manager, reading the data packs on the class path.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Reads the lists and decodes each listed modifier only when load is called, unlike Forge's
 * manager, which rereads them from the selected data packs on every resource reload. Modifiers are
 * kept in list order, and apply passes the loot through them in that order.
 */
public final class LootModifierManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<IGlobalLootModifier> modifiers = new ArrayList<>();

    /**
     * Every pack's data/forge/loot_modifiers/global_loot_modifiers.json in class path order ("replace" drops the entries
     * of the packs before it), then each listed modifier decoded by the codec registered under its "type".
     */
    public void load(ClassLoader classLoader) throws IOException {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        // Later files on the class path override earlier ones through "replace". Forge uses the
        // data pack order instead.
        for (URL url : Collections.list(classLoader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
            JsonObject list = read(url);
            if (list.has("replace") && list.get("replace").getAsBoolean()) {
                ids.clear();
            }
            for (JsonElement entry : list.getAsJsonArray("entries")) {
                ids.add(new ResourceLocation(entry.getAsString()));
            }
        }
        modifiers.clear();
        for (ResourceLocation id : ids) {
            URL url = classLoader.getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            if (url == null) {
                LOGGER.error("Loot modifier {} is listed but has no file", id);
                continue;
            }
            JsonObject json = read(url);
            Codec<? extends IGlobalLootModifier> codec = json.has("type")
                    ? ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString())) : null;
            if (codec == null) {
                LOGGER.error("Loot modifier {} has no registered type: {}", id, json.get("type"));
                continue;
            }
            DataResult<? extends IGlobalLootModifier> decoded = codec.parse(JsonOps.INSTANCE, json);
            decoded.result().ifPresentOrElse(modifiers::add, () -> LOGGER.error("Could not decode loot modifier {}: {}", id, decoded.error().orElse("")));
        }
    }

    /** What a loot table generated, passed through every modifier in order (each checks its own conditions). */
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (IGlobalLootModifier modifier : modifiers) {
            generatedLoot = modifier.apply(generatedLoot, context);
        }
        return generatedLoot;
    }

    private static JsonObject read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
