/*
 * Apprentice hammer item whose only added behaviour is its tooltip: after the base lines it adds a
 * mastery line when Config.masterySystemEnabled is set, then always adds uses, curios and
 * no-blessing lines as colored translation keys.
 */
package Calrarix.craftroll.common.item;

import Calrarix.craftroll.Config;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ApprenticeHammerItem extends Item {
    public ApprenticeHammerItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // The flag is read each time the tooltip is built, so the mastery line follows its value
        // at that moment.
        if (Config.masterySystemEnabled) {
            tooltip.add(Component.m_237115_("item.craftroll.martillo_de_aprendiz.tooltip.mastery").m_130940_(ChatFormatting.DARK_AQUA));
        }
        // These three lines are added whatever the config or stack state.
        tooltip.add(Component.m_237115_("item.craftroll.martillo_de_aprendiz.tooltip.uses").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.craftroll.martillo_de_aprendiz.tooltip.curios").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.craftroll.martillo_de_aprendiz.tooltip.no_blessing").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
