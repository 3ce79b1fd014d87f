/*
 * A shield item with no behaviour of its own; it only passes its properties to the ShieldItem
 * constructor.
 */
package Calrarix.craftroll.common.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;

public class EmblemaCraftRollShieldItem extends ShieldItem {
    public EmblemaCraftRollShieldItem(Item.Properties properties) {
        super(properties);
    }
}
