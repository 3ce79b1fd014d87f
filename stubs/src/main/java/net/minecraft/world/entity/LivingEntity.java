// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public int f_20916_;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random;
    private float health;
    private ItemStack useItem = ItemStack.f_41583_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        for (Attribute attribute : List.of(Attributes.f_22276_, Attributes.f_22278_, Attributes.f_22279_, Attributes.f_22281_,
                Attributes.f_22283_, Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22286_,
                ForgeMod.SWIM_SPEED.get(), ForgeMod.STEP_HEIGHT_ADDITION.get())) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        random = level == null ? RandomSource.m_216335_(0L) : RandomSource.m_216335_(level.m_213780_().m_188505_());
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public Map<Attribute, AttributeInstance> attributeMapForHost() {
        return attributes;
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0D : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
            armor.add(m_6844_(slot));
        }
        return armor;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public void setUseItemForHost(ItemStack stack) {
        useItem = stack;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == net.minecraftforge.eventbus.api.Event.Result.DENY) {
            return false;
        }
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old != null && old.m_19564_() > instance.m_19564_()) {
            return false;
        }
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** baseTick: invulnerable and hurt time count down, and every effect ticks; expired ones are removed. */
    public void baseTickForHost() {
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        effects.values().removeIf(instance -> !instance.m_19552_());
    }

    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength > 0.0D) {
            f_19864_ = true;
            net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
            m_20256_(new net.minecraft.world.phys.Vec3(m_20184_().f_82479_ / 2.0D - push.f_82479_, 0.4D, m_20184_().f_82481_ / 2.0D - push.f_82481_));
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || f_19802_ > 10) {
            return false;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            return false;
        }
        float damage = event.getAmount();
        if (!source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float reduction = Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / (2.0F + toughness / 4.0F)));
            damage *= 1.0F - reduction / 25.0F;
        }
        m_21153_(health - damage);
        f_20916_ = 10;
        f_19802_ = 20;
        return true;
    }
}
