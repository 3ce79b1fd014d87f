// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public interface Component extends Message {
    Style m_7383_();

    /** The component's own text: literal text, or the translation of its key. */
    String ownText();

    List<Component> m_7360_();

    MutableComponent m_6881_();

    @Override
    default String getString() {
        StringBuilder builder = new StringBuilder(ownText());
        for (Component sibling : m_7360_()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    default String m_130668_(int maxLength) {
        String text = getString();
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    class Serializer {
        private static final Gson GSON = new Gson();

        public static String m_130703_(Component component) {
            return GSON.toJson(toTree(component));
        }

        public static MutableComponent m_130701_(String json) {
            try {
                // Malformed JSON gives null here, where Minecraft's parser throws a
                // JsonParseException.
                return fromTree(JsonParser.parseString(json));
            } catch (RuntimeException malformed) {
                return null;
            }
        }

        private static JsonElement toTree(Component component) {
            JsonObject object = new JsonObject();
            if (component instanceof MutableComponent mutable && mutable.key() != null) {
                object.addProperty("translate", mutable.key());
            } else {
                object.addProperty("text", component.ownText());
            }
            Style style = component.m_7383_();
            if (style.colorFormatting() != null) {
                object.addProperty("color", style.colorFormatting().m_126666_());
            }
            if (style.boldFlag() != null) {
                object.addProperty("bold", style.boldFlag());
            }
            if (style.italicFlag() != null) {
                object.addProperty("italic", style.italicFlag());
            }
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                component.m_7360_().forEach(sibling -> extra.add(toTree(sibling)));
                object.add("extra", extra);
            }
            return object;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            if (element.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    result = result == null ? fromTree(part) : result.m_7220_(fromTree(part));
                }
                // An empty array gives an empty literal here; Minecraft rejects it with a
                // JsonParseException.
                return result == null ? m_237113_("") : result;
            }
            JsonObject object = element.getAsJsonObject();
            MutableComponent component = object.has("translate")
                    ? m_237115_(object.get("translate").getAsString())
                    : m_237113_(object.has("text") ? object.get("text").getAsString() : "");
            if (object.has("color")) {
                ChatFormatting color = ChatFormatting.m_126657_(object.get("color").getAsString());
                if (color != null) {
                    component.m_130940_(color);
                }
            }
            // Only color, bold and italic are read; Minecraft's deserializer also reads keys such
            // as underlined, clickEvent and hoverEvent, which are dropped here.
            Boolean bold = object.has("bold") ? object.get("bold").getAsBoolean() : null;
            Boolean italic = object.has("italic") ? object.get("italic").getAsBoolean() : null;
            component.setStyle(new Style(component.m_7383_().colorFormatting(), bold, italic));
            if (object.has("extra")) {
                for (JsonElement part : object.getAsJsonArray("extra")) {
                    component.m_7220_(fromTree(part));
                }
            }
            return component;
        }
    }
}
