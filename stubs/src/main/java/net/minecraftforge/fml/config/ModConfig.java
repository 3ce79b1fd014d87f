// Stand-in for Forge's mod config (not served by any registry): only what the mod and host call.
package net.minecraftforge.fml.config;

import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private volatile CommentedConfig configData;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    /** Tracks itself in ConfigTracker.INSTANCE, so trackConfig afterwards is a no-op. */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    /** The loaded file contents, null before loading. */
    public CommentedConfig getConfigData() {
        return configData;
    }

    void setConfigData(CommentedConfig data) {
        configData = data;
        spec.acceptConfig(data);
    }
}
