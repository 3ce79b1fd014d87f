// Stand-in for Forge's config loader (not served by any registry): only what the mod and host call.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.concurrent.CopyOnWriteArrayList;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    /** Tracking the same config again is a no-op; another config with the same file name is an error. */
    public synchronized void trackConfig(ModConfig config) {
        if (configs.contains(config)) {
            return;
        }
        for (ModConfig other : configs) {
            if (other.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " is used by " + other.getModId() + " and " + config.getModId());
            }
        }
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return List.copyOf(configs);
    }

    /** Reads (or first writes) each tracked config of the type from configDir, then posts ModConfigEvent.Loading on its mod's bus. */
    public void loadConfigs(ModConfig.Type type, Path configDir, Function<String, IEventBus> modBuses) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                read(config, configDir);
                modBuses.apply(config.getModId()).post(new ModConfigEvent.Loading(config));
            }
        }
    }

    /** Re-reads each loaded config from configDir, then posts ModConfigEvent.Reloading on its mod's bus. */
    public void reload(Path configDir, Function<String, IEventBus> modBuses) {
        // Forge also rereads a config when its file changes on disk. This stub watches no files,
        // so a change shows only when reload is called.
        for (ModConfig config : configs) {
            if (config.getConfigData() != null) {
                read(config, configDir);
                modBuses.apply(config.getModId()).post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private void read(ModConfig config, Path configDir) {
        Path file = configDir.resolve(config.getFileName());
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            CommentedConfig found = null;
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    found = new TomlParser().parse(reader);
                }
            }
            CommentedConfig data = config.getSpec().correct(found);
            if (!config.getSpec().isCorrect(found)) {
                if (found != null) {
                    LOGGER.warn("Config file {} has missing or invalid values, correcting them to their defaults", file);
                }
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    new TomlWriter().write(data, writer);
                }
            }
            config.setConfigData(data);
        } catch (IOException | ParsingException e) {
            throw new IllegalStateException("Failed loading config file " + file, e);
        }
    }
}
