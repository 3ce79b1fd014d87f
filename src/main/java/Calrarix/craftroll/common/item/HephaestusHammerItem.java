/*
 * Hephaestus hammer item that adds to its tooltip only: an optional mastery line when
 * Config.masterySystemEnabled is set, then a fire-resistance line. It then checks whether this
 * stack is blessed, using CraftRollItems.isBlessedHephaestusHammer. A blessed stack gets a
 * decorated title and three description lines; any other stack gets only the curios hint.
 */
package Calrarix.craftroll.common.item;

import Calrarix.craftroll.Config;
import Calrarix.craftroll.common.CraftRollItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class HephaestusHammerItem extends Item {
    public HephaestusHammerItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (Config.masterySystemEnabled) {
            tooltip.add(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.mastery").m_130940_(ChatFormatting.DARK_AQUA));
        }
        tooltip.add(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.fire_resistance").m_130940_(ChatFormatting.GOLD));

        // The blessed check is made on this stack, so two hammers of the same item can show
        // different tooltips.
        if (CraftRollItems.isBlessedHephaestusHammer(stack)) {
            // Built by appending components so the star glyphs stay plain gold while only the
            // translated title between them is gold and bold.
            tooltip.add(Component.m_237113_("✦ ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.blessed.title")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(" ✦").m_130940_(ChatFormatting.GOLD)));
            tooltip.add(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.blessed.line1").m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.blessed.line2").m_130940_(ChatFormatting.LIGHT_PURPLE));
            // Two formats are applied, giving a gold italic closing line.
            tooltip.add(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.blessed.line3").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        } else {
            // An unblessed hammer shows only this hint line in place of the four blessed lines.
            tooltip.add(Component.m_237115_("item.craftroll.martillo_de_hefesto.tooltip.curios").m_130940_(ChatFormatting.GRAY));
        }
    }
}
