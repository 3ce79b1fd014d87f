// Part of the stand-in host: loads mods as Forge's loader does, from each META-INF/mods.toml on the class path.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    /** Each loaded mod's id and its own event bus, in load order. */
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();

    public Map<String, IEventBus> modBuses() {
        return modBuses;
    }

    /** Finds every mods.toml, then constructs each @Mod class and registers its @EventBusSubscriber classes. */
    public void loadMods(ClassLoader loader) throws Exception {
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Config toml;
            try (InputStream in = url.openStream()) {
                toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            if (!"javafml".equals(toml.get("modLoader"))) {
                continue;
            }
            List<Class<?>> classes = scanClasses(url, loader);
            List<Config> mods = toml.get("mods");
            for (Config mod : mods) {
                construct(mod.get("modId"), classes);
            }
        }
    }

    private void construct(String modId, List<Class<?>> classes) throws Exception {
        ModList.get().addLoadedMod(modId);
        IEventBus modBus = new EventBus(modId);
        modBuses.put(modId, modBus);
        ModLoadingContext.get().setActiveModId(modId);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    type.getDeclaredConstructor().newInstance();
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                        || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                    continue;
                }
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    /** Posts an event on every mod's bus, with that mod as the active one, as Forge dispatches mod-bus events. */
    public void postToMods(java.util.function.Supplier<? extends Event> event) {
        for (Map.Entry<String, IEventBus> entry : modBuses.entrySet()) {
            ModLoadingContext.get().setActiveModId(entry.getKey());
            entry.getValue().post(event.get());
        }
    }

    private static List<Class<?>> scanClasses(URL modsToml, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(modsToml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                jar.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace('/', '.')));
            }
        } else {
            Path root;
            try {
                root = Paths.get(modsToml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException malformed) {
                throw new IOException(malformed);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(path -> path.toString().endsWith(".class")).forEach(path -> {
                    String relative = root.relativize(path).toString();
                    names.add(relative.substring(0, relative.length() - 6).replace(path.getFileSystem().getSeparator(), "."));
                });
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith("module-info") && !name.endsWith("package-info")) {
                // Every class is loaded, though not initialized, just to read its annotations.
                // Forge's loader reads them from a bytecode scan without loading anything. Here, a
                // class whose superclass or interfaces are absent stops the whole load with a
                // NoClassDefFoundError.
                classes.add(Class.forName(name, false, loader));
            }
        }
        return classes;
    }
}
