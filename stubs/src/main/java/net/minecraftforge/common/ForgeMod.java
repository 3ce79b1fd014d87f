// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> SWIM_SPEED = attribute("swim_speed", new RangedAttribute("forge.swim_speed", 1.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = attribute("step_height_addition", new RangedAttribute("forge.step_height", 0.0D, -512.0D, 512.0D));

    /**
     * Registers the attribute as soon as this class loads, unlike Forge, which registers these
     * through a deferred register during registry events.
     */
    private static RegistryObject<Attribute> attribute(String name, Attribute attribute) {
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("forge", name), attribute);
        return RegistryObject.create(new ResourceLocation("forge", name), ForgeRegistries.ATTRIBUTES);
    }
}
