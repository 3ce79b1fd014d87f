// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** Colour and the bold and italic flags; the only parts of a style the mod sets. */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean italic;

    Style(ChatFormatting color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public ChatFormatting colorFormatting() {
        return color;
    }

    /** isBold */
    public boolean m_131154_() {
        return Boolean.TRUE.equals(bold);
    }

    /** isItalic */
    public boolean m_131161_() {
        return Boolean.TRUE.equals(italic);
    }

    /** applyFormat */
    public Style m_131157_(ChatFormatting formatting) {
        if (formatting.m_126664_()) {
            return new Style(formatting, bold, italic);
        }
        return switch (formatting) {
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> new Style(color, bold, true);
            case RESET -> f_131099_;
            default -> this;
        };
    }

    Boolean boldFlag() {
        return bold;
    }

    Boolean italicFlag() {
        return italic;
    }

    /** A short description used by the console, e.g. "gold,bold". */
    public String describe() {
        List<String> parts = new ArrayList<>();
        if (color != null) {
            parts.add(color.m_126666_());
        }
        if (m_131154_()) {
            parts.add("bold");
        }
        if (m_131161_()) {
            parts.add("italic");
        }
        return String.join(",", parts);
    }
}
