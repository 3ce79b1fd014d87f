// Stand-in for Artifacts (no registry serves it): only what the mod and the host call.
package artifacts;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import top.theillusivec4.curios.api.CuriosApi;

/** Registers one plain, non-stackable item per artifact the host offers; worn Bunny Hoppers cancel fall damage. */
@Mod(Artifacts.MOD_ID)
public class Artifacts {
    public static final String MOD_ID = "artifacts";
    public static final List<String> ITEM_IDS = List.of(
            "antidote_vessel", "aqua_dashers", "bunny_hoppers", "charm_of_sinking", "chorus_totem", "cloud_in_a_bottle",
            "cowboy_hat", "cross_necklace", "crystal_heart", "digging_claws", "drinking_hat", "eternal_steak",
            "everlasting_beef", "feral_claws", "fire_gauntlet", "flame_pendant", "flippers", "golden_hook",
            "helium_flamingo", "kitty_slippers", "lucky_scarf", "night_vision_goggles", "novelty_drinking_hat",
            "obsidian_skull", "onion_ring", "panic_necklace", "pickaxe_heater", "pocket_piston", "power_glove",
            "rooted_boots", "running_shoes", "scarf_of_invisibility", "shock_pendant", "snorkel", "snowshoes",
            "steadfast_spikes", "superstitious_hat", "thorn_pendant", "universal_attractor", "vampiric_glove",
            "villager_hat", "whoopee_cushion");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static RegistryObject<Item> bunnyHoppers;

    static {
        for (String id : ITEM_IDS) {
            // Every item here is a plain item with a stack size of 1 and no effect of its own,
            // unlike the Artifacts mod, where wearing an artifact has effects; here only the fall
            // listener below does anything.
            RegistryObject<Item> item = ITEMS.register(id, () -> new Item(new Item.Properties().m_41487_(1)));
            bunnyHoppers = id.equals("bunny_hoppers") ? item : bunnyHoppers;
        }
    }

    public Artifacts() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingFallEvent.class, event -> {
            if (!CuriosApi.getCuriosHelper().findCurios(event.getEntity(), stack -> stack.m_150930_(bunnyHoppers.get())).isEmpty()) {
                event.setCanceled(true);
            }
        });
    }
}
