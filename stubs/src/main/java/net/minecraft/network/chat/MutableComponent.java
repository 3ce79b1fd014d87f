// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public String key() {
        return key;
    }

    @Override
    public String ownText() {
        return key != null ? Language.m_128107_().m_6834_(key) : text;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        style = style.m_131157_(formatting);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formattings) {
        for (ChatFormatting formatting : formattings) {
            m_130940_(formatting);
        }
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key);
        copy.style = style;
        for (Component sibling : siblings) {
            // Siblings are deep-copied here; Minecraft's copy reuses the same sibling objects in a
            // new list.
            copy.siblings.add(sibling.m_6881_());
        }
        return copy;
    }

    @Override
    public String toString() {
        // Gives plain text, unlike Minecraft's, which describes contents, style and siblings.
        return getString();
    }
}
