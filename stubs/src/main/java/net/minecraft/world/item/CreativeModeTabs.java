// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));
    public static final ResourceKey<CreativeModeTab> f_256788_ = create("building_blocks", "buildingBlocks", Items.f_42594_);
    public static final ResourceKey<CreativeModeTab> f_256791_ = create("functional_blocks", "functional", null);
    public static final ResourceKey<CreativeModeTab> f_256869_ = create("tools_and_utilities", "tools", Items.f_42385_);
    public static final ResourceKey<CreativeModeTab> f_256797_ = create("combat", "combat", Items.f_42383_);

    private static ResourceKey<CreativeModeTab> create(String name, String title, Item icon) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", name));
        ForgeRegistries.CREATIVE_MODE_TABS.register(key.m_135782_(), CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup." + title))
                .m_257737_(() -> icon == null ? ItemStack.f_41583_ : new ItemStack(icon))
                .m_257652_());
        return key;
    }

    public static void bootstrap() {
    }
}
