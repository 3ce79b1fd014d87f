// Part of the stand-in host: an integrated server with its client in one process, booted as Forge boots a game.
package host;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

public final class Game {
    public final ModLoader loader = new ModLoader();
    public final Path gameDir;
    public final RandomSource random;
    public final MinecraftServer server;
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<ItemStack>> tabContents = new LinkedHashMap<>();
    public final ClientLevel clientLevel;
    public final LootModifierManager lootModifiers = new LootModifierManager();
    public ServerPlayer current;

    private Game(Path gameDir, long seed) {
        this.gameDir = gameDir;
        this.random = RandomSource.m_216335_(seed);
        this.server = new MinecraftServer(RandomSource.m_216335_(seed));
        this.clientLevel = new ClientLevel(RandomSource.m_216335_(seed));
    }

    /** Boots vanilla, loads the mods and fires what Forge fires at start, in Forge's order, then starts the server. */
    public static Game boot(Path gameDir, long seed) throws Exception {
        Blocks.f_50016_.getClass();
        Items.bootstrap();
        MobEffects.bootstrap();
        Attributes.bootstrap();
        ForgeMod.SWIM_SPEED.get();
        CreativeModeTabs.bootstrap();
        Game game = new Game(gameDir, seed);
        game.loader.loadMods(Game.class.getClassLoader());
        for (ForgeRegistry<?> registry : RegistryManager.all().values()) {
            game.loader.postToMods(() -> new RegisterEvent(registry));
        }
        // Boot loads only COMMON configs, while Forge also loads CLIENT configs when the client
        // starts and SERVER configs when a world's server starts.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, game.configDir(), game.loader.modBuses()::get);
        game.lootModifiers.load(Game.class.getClassLoader());
        // Of Forge's loading events only FMLClientSetupEvent is posted here; Forge also fires
        // FMLCommonSetupEvent and the InterModEnqueueEvent and InterModProcessEvent pair, which
        // this host never sends.
        game.loader.postToMods(FMLClientSetupEvent::new);
        game.loadLanguage();
        ClientActions.missingResources(game.loader.modBuses().keySet()).forEach(Out::line);
        game.loader.postToMods(() -> new RegisterGuiOverlaysEvent(game.overlays));
        for (ResourceLocation tab : ForgeRegistries.CREATIVE_MODE_TABS.getKeys()) {
            game.tabContents.put(tab, game.buildTabContents(tab));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(game.server.m_129892_().m_82094_()));
        return game;
    }

    public Path configDir() {
        return gameDir.resolve("config");
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    private void loadLanguage() throws Exception {
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(loader.modBuses().keySet());
        for (String modId : namespaces) {
            try (InputStream in = Game.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                if (in != null) {
                    Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType());
                    Language.m_128107_().putAll(entries);
                }
            }
        }
    }

    /** A tab's contents as the client builds them: its own generator, then BuildCreativeModeTabContentsEvent. */
    public List<ItemStack> buildTabContents(ResourceLocation id) {
        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
        CreativeModeTab.ItemList list = new CreativeModeTab.ItemList();
        tab.displayItemsGeneratorForHost().m_257865_(new CreativeModeTab.ItemDisplayParameters(true), list);
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab")), id);
        loader.postToMods(() -> new BuildCreativeModeTabContentsEvent(tab, key, list));
        return list.items;
    }

    // ---- players ----

    public ServerPlayer login(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server, level(), new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        player.setPermissionLevelForHost(permissionLevel);
        player.m_6749_(30);
        server.m_6846_().m_11314_().add(player);
        level().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        current = player;
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.f_36096_.m_6877_(player);
        server.m_6846_().m_11314_().remove(player);
        level().entitiesForHost().remove(player);
        if (current == player) {
            current = server.m_6846_().m_11314_().isEmpty() ? null : server.m_6846_().m_11314_().get(0);
        }
    }

    public ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    /** Death and respawn: a new player object takes the old one's place, and PlayerEvent.Clone lets mods copy their data. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server, level(), old.m_36316_());
        player.setPermissionLevelForHost(old.permissionLevelForHost());
        player.f_36078_ = old.f_36078_;
        // The new player always appears at 0, 64, 0 rather than at the world spawn or a bed as a
        // real respawn would.
        player.m_6034_(0.0D, 64.0D, 0.0D);
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        players.set(players.indexOf(old), player);
        level().entitiesForHost().remove(old);
        old.m_146870_();
        level().m_7967_(player);
        // After Clone, Forge also posts PlayerEvent.PlayerRespawnEvent for the new player, which
        // this host does not post.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        if (current == old) {
            current = player;
        }
        return player;
    }

    // ---- time ----

    /** One server tick: for each player, player tick START, the living tick (effects count down), player tick END. */
    public void tick() {
        // Only players are ticked; other entities in the level, such as mobs from the kill verb,
        // are not. The TickEvent.ServerTickEvent and TickEvent.LevelTickEvent that Forge posts
        // every tick are never posted here.
        level().advanceGameTimeForHost();
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            if (!MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(player))) {
                player.baseTickForHost();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    public void stop() {
        // Only ServerStoppingEvent is posted: players stay logged in without a
        // PlayerLoggedOutEvent, and ServerStoppedEvent, which Forge posts once shutdown finishes,
        // is never sent.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    // ---- commands and config ----

    /** A command typed in chat; the client trims chat input before sending it. */
    public int command(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(player, player.permissionLevelForHost(), server, player);
        return server.m_129892_().m_230957_(source, command.strip());
    }

    public List<String> suggest(ServerPlayer player, String partial) throws Exception {
        CommandSourceStack source = new CommandSourceStack(player, player.permissionLevelForHost(), server, player);
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        var parse = server.m_129892_().m_82094_().parse(input, source);
        List<String> texts = new ArrayList<>();
        server.m_129892_().m_82094_().getCompletionSuggestions(parse).get().getList().forEach(suggestion -> texts.add(suggestion.getText()));
        return texts;
    }

    /** Writes a value into a mod's config file and reloads it, as Forge's file watcher does when the file changes. */
    public void setConfig(String key, Object value) {
        // The key is written into every tracked config file, not just the one that defines it, and
        // all of them are then reloaded at once, whereas Forge's watcher reloads only the file
        // that changed.
        for (ModConfig config : ConfigTracker.INSTANCE.configs()) {
            try (CommentedFileConfig file = CommentedFileConfig.of(configDir().resolve(config.getFileName()))) {
                file.load();
                file.set(key, value);
                file.save();
            }
        }
        ConfigTracker.INSTANCE.reload(configDir(), loader.modBuses()::get);
    }

    // ---- items ----

    public static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null || item == Items.f_41852_) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }
        return item;
    }

    public ItemStack give(ServerPlayer player, String id, int count, int damage) {
        ItemStack stack = new ItemStack(item(id), count);
        if (damage > 0) {
            stack.m_41721_(damage);
        }
        ItemStack given = stack.m_41777_();
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        return given;
    }

    public static String describe(ItemStack stack) {
        if (stack.m_41619_()) {
            return "empty";
        }
        StringBuilder text = new StringBuilder();
        text.append(stack.m_41613_()).append(" x ").append(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        if (stack.m_41763_()) {
            text.append(" damage ").append(stack.m_41773_()).append('/').append(stack.m_41776_());
        }
        text.append(" \"").append(stack.m_41786_().getString()).append('"');
        CompoundTag tag = stack.m_41783_();
        if (tag != null && !tag.m_128456_()) {
            text.append(" tag ").append(tag.m_7916_());
        }
        ItemProperties.forItem(stack.m_41720_()).forEach((name, property) ->
                text.append(String.format(Locale.ROOT, " [%s=%s]", name, property.m_142187_(stack, null, null, 0))));
        return text.toString();
    }

    public static List<String> inventoryLines(Inventory inventory) {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                lines.add("slot " + slot + (slot == inventory.f_35977_ ? " (hand)" : "") + ": " + describe(stack));
            }
        }
        return lines;
    }

    public static List<String> statusLines(ServerPlayer player) {
        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT, "%s: health %.1f/%.1f, air %d/%d, food %d, level %d, at %s", player.m_36316_().getName(),
                player.m_21223_(), player.m_21233_(), player.m_20146_(), player.m_6062_(), player.m_36324_().m_38702_(), player.f_36078_, player.m_20182_()));
        for (Map.Entry<net.minecraft.world.entity.ai.attributes.Attribute, AttributeInstance> entry : player.attributeMapForHost().entrySet()) {
            AttributeInstance instance = entry.getValue();
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "  %s = %.4f (base %.4f)", ForgeRegistries.ATTRIBUTES.getKey(entry.getKey()),
                    instance.m_22135_(), instance.m_22115_()));
            for (AttributeModifier modifier : instance.allModifiers()) {
                line.append(String.format(Locale.ROOT, "; %s %+.4f %s", modifier.m_22214_(), modifier.m_22218_(), modifier.m_22217_()));
            }
            lines.add(line.toString());
        }
        for (MobEffectInstance effect : player.m_21220_()) {
            lines.add("  effect " + effect);
        }
        return lines;
    }
}
