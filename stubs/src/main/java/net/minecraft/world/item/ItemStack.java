// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // A new damageable stack keeps a null tag here, so it reports no tag; vanilla writes
        // Damage 0 into the tag when the stack is built, so a fresh sword there already has one.
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int value) {
        count = value;
    }

    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    public boolean m_41763_() {
        return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** hurtAndBreak: wear on a damageable stack (none for creative players); at full wear it breaks. True when it broke. */
    public boolean hurtAndBreakForHost(int amount, net.minecraft.world.entity.LivingEntity user) {
        // Unlike vanilla's hurtAndBreak, no Unbreaking roll can skip the wear and no break
        // callback runs; the stack only shrinks by one and its damage resets to zero.
        if (!m_41763_() || user instanceof net.minecraft.world.entity.player.Player player && player.m_7500_()) {
            return false;
        }
        m_41721_(m_41773_() + amount);
        if (m_41773_() < m_41776_()) {
            return false;
        }
        m_41774_(1);
        m_41721_(0);
        return true;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag value) {
        tag = value;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.m_6426_();
        }
        return copy;
    }

    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", Tag.TAG_STRING)) {
            // A Name that fails to parse is not caught here and a null result leaves the Name in
            // place; vanilla catches the error and removes the Name in both cases.
            MutableComponent name = Component.Serializer.m_130701_(display.m_128461_("Name"));
            if (name != null) {
                return name;
            }
        }
        return m_41720_().m_7626_(this);
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", Tag.TAG_STRING);
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        m_41784_().m_128365_("display", display);
        if (name == null) {
            display.m_128473_("Name");
            if (display.m_128456_()) {
                tag.m_128473_("display");
            }
        } else {
            display.m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        return this;
    }

    public void m_41643_(Attribute attribute, AttributeModifier modifier, EquipmentSlot slot) {
        if (!m_41784_().m_128425_("AttributeModifiers", Tag.TAG_LIST)) {
            tag.m_128365_("AttributeModifiers", new ListTag());
        }
        CompoundTag entry = modifier.m_22219_();
        entry.m_128359_("AttributeName", String.valueOf(ForgeRegistries.ATTRIBUTES.getKey(attribute)));
        if (slot != null) {
            entry.m_128359_("Slot", slot.m_20751_());
        }
        tag.m_128437_("AttributeModifiers", Tag.TAG_COMPOUND).add(entry);
    }

    /** Forge: the stack's modifiers for a slot, from its AttributeModifiers tag when present, else the item's defaults. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        // No ItemAttributeModifierEvent is posted on either path, unlike Forge, where listeners
        // may add or remove modifiers before the result returns.
        if (tag == null || !tag.m_128425_("AttributeModifiers", Tag.TAG_LIST)) {
            return m_41720_().m_7167_(slot);
        }
        Multimap<Attribute, AttributeModifier> result = HashMultimap.create();
        ListTag list = tag.m_128437_("AttributeModifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (entry.m_128441_("Slot") && !entry.m_128461_("Slot").equals(slot.m_20751_())) {
                continue;
            }
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(entry.m_128461_("AttributeName")));
            AttributeModifier modifier = AttributeModifier.m_22212_(entry);
            if (attribute != null && modifier != null && !modifier.m_22209_().equals(new UUID(0L, 0L))) {
                result.put(attribute, modifier);
            }
        }
        return result;
    }

    public static boolean m_41656_(ItemStack first, ItemStack second) {
        return first.m_150930_(second.m_41720_());
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return first.m_150930_(second.m_41720_()) && (first.m_41619_() && second.m_41619_()
                || java.util.Objects.equals(first.tag, second.tag));
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
