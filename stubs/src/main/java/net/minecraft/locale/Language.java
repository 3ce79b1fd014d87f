// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The client's language table; the host fills it from the mods' assets/<ns>/lang/en_us.json. */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language m_128107_() {
        return INSTANCE;
    }

    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    public void putAll(Map<String, String> values) {
        entries.putAll(values);
    }
}
