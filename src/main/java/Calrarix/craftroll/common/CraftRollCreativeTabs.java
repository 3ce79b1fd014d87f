/*
 * Declares a deferred creative-tab register in the "craftroll" namespace holding one tab. The tab
 * uses the emblem item as its icon and lists the mod's three items. As with any Forge
 * DeferredRegister, CREATIVE_TABS must be attached to the mod event bus before MAIN_TAB resolves.
 */
package Calrarix.craftroll.common;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class CraftRollCreativeTabs {
    /**
     * Targets the vanilla creative_mode_tab registry by building its key by hand.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(new ResourceLocation("minecraft", "creative_mode_tab"), "craftroll");

    /**
     * The icon and entry callbacks are lambdas run later, so the item RegistryObjects are only
     * dereferenced after item registration.
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB =
            CREATIVE_TABS.register("craftroll_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("CraftRoll"))
                    .m_257737_(() -> new ItemStack(CraftRollItems.EMBLEMA_CRAFTROLL.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries appear in the tab in the order they are accepted here.
                        output.m_246326_(CraftRollItems.EMBLEMA_CRAFTROLL.get());
                        output.m_246326_(CraftRollItems.MARTILLO_DE_HEFESTO.get());
                        output.m_246326_(CraftRollItems.MARTILLO_DE_APRENDIZ.get());
                    })
                    .m_257652_());
}
