// Part of the stand-in host: the client's side of items - tooltips, creative tabs and the check of the mods' models.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientActions {
    private ClientActions() {
    }

    static void register(Console console, Game game) {
        console.verb("tooltip", "tooltip [inventory slot]", args -> {
            ItemStack stack = args.length > 1 ? console.player().m_150109_().m_8020_(Integer.parseInt(args[1])) : console.player().m_21205_();
            if (stack.m_41619_()) {
                Out.line("empty");
            }
            for (Component line : tooltipLines(game, stack, console.player())) {
                Component lead = line.ownText().isEmpty() && !line.m_7360_().isEmpty() ? line.m_7360_().get(0) : line;
                String colour = line.m_7383_().colorFormatting() != null ? line.m_7383_().describe() : lead.m_7383_().describe();
                Out.line("[tooltip" + (colour.isEmpty() ? "" : " " + colour) + "] " + line.getString());
            }
        });
        console.verb("creative", "creative [tab id]", args -> {
            if (args.length == 1) {
                game.tabContents.forEach((id, items) -> {
                    CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
                    Out.line("tab " + id + " \"" + tab.m_40786_().getString() + "\" icon " + ForgeRegistries.ITEMS.getKey(tab.m_40787_().m_41720_())
                            + ", " + items.size() + " items");
                });
                return;
            }
            List<ItemStack> items = game.tabContents.get(new ResourceLocation(args[1]));
            if (items == null) {
                throw new IllegalArgumentException("no tab " + args[1]);
            }
            items.forEach(stack -> Out.line("  " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " \"" + stack.m_41786_().getString() + "\""));
        });
    }

    /** The tooltip as the client builds it: the name, the item's own lines, the lore, then ItemTooltipEvent for the mods. */
    public static List<Component> tooltipLines(Game game, ItemStack stack, Player player) {
        List<Component> lines = new ArrayList<>();
        if (stack.m_41619_()) {
            return lines;
        }
        MutableComponent name = Component.m_237119_().m_7220_(stack.m_41786_()).m_130940_(stack.m_41720_().m_41460_(stack).f_43022_);
        lines.add(stack.m_41788_() ? name.m_130940_(ChatFormatting.ITALIC) : name);
        // Unlike the game's ItemStack tooltip, no enchantment, dyed-colour, attribute-modifier,
        // unbreakable, can-destroy or can-place lines are added and HideFlags is not read, so only
        // the name, the item's own lines and the lore reach the event.
        stack.m_41720_().m_7373_(stack, game.clientLevel, lines, TooltipFlag.f_256752_);
        if (stack.m_41783_() != null) {
            ListTag lore = stack.m_41783_().m_128469_("display").m_128437_("Lore", Tag.TAG_STRING);
            for (int i = 0; i < lore.size(); i++) {
                MutableComponent line = Component.Serializer.m_130701_(lore.m_128778_(i));
                if (line != null) {
                    // A lore line with its own colour is kept as it is here, with no italic added.
                    // The game merges dark purple italic under every lore line's own style, so
                    // there such a line is italic unless it turns italic off.
                    lines.add(line.m_7383_().colorFormatting() == null ? line.m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC) : line);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines, TooltipFlag.f_256752_));
        return lines;
    }

    /** What the client reports while loading the item models and block states of the mods that ship models: each model or texture they name that is absent. */
    public static List<String> missingResources(Collection<String> modIds) {
        List<String> namespaces = modIds.stream().filter(id -> ClientActions.class.getClassLoader().getResource("assets/" + id + "/models") != null).toList();
        Set<String> seen = new HashSet<>();
        List<String> missing = new ArrayList<>();
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            if (namespaces.contains(id.m_135827_())) {
                model(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()), seen, missing);
            }
        }
        for (ResourceLocation id : ForgeRegistries.BLOCKS.getKeys()) {
            if (!namespaces.contains(id.m_135827_())) {
                continue;
            }
            JsonObject state = read("assets/" + id.m_135827_() + "/blockstates/" + id.m_135815_() + ".json");
            if (state == null) {
                missing.add("[client] missing blockstate " + id);
                continue;
            }
            // Only the variants form is read. A blockstate written as multipart, which the game
            // accepts, has no variants object here, so this lookup gets null.
            for (Map.Entry<String, JsonElement> variant : state.getAsJsonObject("variants").entrySet()) {
                for (JsonElement choice : variant.getValue().isJsonArray() ? variant.getValue().getAsJsonArray().asList() : List.of(variant.getValue())) {
                    model(new ResourceLocation(choice.getAsJsonObject().get("model").getAsString()), seen, missing);
                }
            }
        }
        return missing;
    }

    private static void model(ResourceLocation id, Set<String> seen, List<String> missing) {
        if (id.m_135827_().equals("minecraft") || !seen.add("model " + id)) {
            return;
        }
        JsonObject model = read("assets/" + id.m_135827_() + "/models/" + id.m_135815_() + ".json");
        if (model == null) {
            missing.add("[client] missing model " + id);
            return;
        }
        if (model.has("parent")) {
            model(new ResourceLocation(model.get("parent").getAsString()), seen, missing);
        }
        if (model.has("textures")) {
            for (JsonElement value : model.getAsJsonObject("textures").asMap().values()) {
                ResourceLocation texture = value.getAsString().startsWith("#") ? null : new ResourceLocation(value.getAsString());
                if (texture != null && !texture.m_135827_().equals("minecraft") && seen.add("texture " + texture)
                        && ClientActions.class.getClassLoader().getResource("assets/" + texture.m_135827_() + "/textures/" + texture.m_135815_() + ".png") == null) {
                    missing.add("[client] missing texture " + texture);
                }
            }
        }
        if (model.has("overrides")) {
            model.getAsJsonArray("overrides").forEach(override -> model(new ResourceLocation(override.getAsJsonObject().get("model").getAsString()), seen, missing));
        }
    }

    private static JsonObject read(String path) {
        try (InputStream in = ClientActions.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException failure) {
            throw new IllegalStateException(failure);
        }
    }
}
