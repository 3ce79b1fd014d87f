// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public int f_20916_;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random;
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useTicks;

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
        useTicks = 0;
    }

    /** startUsingItem: the hand's stack becomes the use item (a drawn bow, a raised shield); each tick adds a use tick. */
    public void startUsingItemForHost(InteractionHand hand) {
        setUseItemForHost(m_21120_(hand));
    }

    public int useTicksForHost() {
        return useTicks;
    }

    /**
     * releaseUsingItem: Forge's LivingEntityUseItemEvent.Stop (remaining ticks of a 72000-tick use) comes first; true when
     * no mod canceled it, so the item's own release (loosing, throwing) goes on.
     */
    public boolean releaseUsingItemForHost() {
        ItemStack used = useItem;
        boolean release = !used.m_41619_() && !MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, used, 72000 - useTicks));
        setUseItemForHost(ItemStack.f_41583_);
        return release;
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

    /**
     * The living tick: with the eyes under water the air drops by 1 (not under Water Breathing; at -20 it is 0 again and
     * the entity drowns for 2), out of it the air comes back by 4 up to the max; invulnerable and hurt time count down,
     * every effect ticks (expired ones are removed), changed equipment swaps its attribute modifiers, and an item in use
     * counts a tick.
     */
    public void baseTickForHost() {
        if (m_204029_(FluidTags.f_13131_)) {
            if (!m_21023_(MobEffects.f_19608_)) {
                m_20301_(m_20146_() - 1);
                if (m_20146_() == -20) {
                    m_20301_(0);
                    m_6469_(m_269291_().drownForHost(), 2.0F);
                }
            }
        } else if (m_20146_() < m_6062_()) {
            m_20301_(Math.min(m_20146_() + 4, m_6062_()));
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        effects.values().removeIf(instance -> !instance.m_19552_());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (!ItemStack.m_150942_(before, now)) {
                before.getAttributeModifiers(slot).forEach((attribute, modifier) -> {
                    if (attributes.containsKey(attribute)) {
                        attributes.get(attribute).m_22120_(modifier.m_22209_());
                    }
                });
                now.getAttributeModifiers(slot).forEach((attribute, modifier) -> {
                    if (attributes.containsKey(attribute)) {
                        attributes.get(attribute).m_22120_(modifier.m_22209_());
                        attributes.get(attribute).m_22118_(modifier);
                    }
                });
                lastEquipment.put(slot, now.m_41777_());
            }
        }
        if (!useItem.m_41619_()) {
            useTicks++;
        }
    }

    /**
     * Landing (checkFallDamage): causeFallDamage with the fall distance - Forge's LivingFallEvent may change the distance
     * and damage multiplier or cancel the fall - then ceil((distance - 3 - Jump Boost level) * multiplier) fall damage
     * through hurt; the fall distance resets. True when the fall hurt.
     */
    public boolean causeFallDamageForHost() {
        LivingFallEvent event = new LivingFallEvent(this, f_19789_, 1.0F);
        boolean hurt = false;
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
            int damage = (int) Math.ceil((event.getDistance() - 3.0F - (jump == null ? 0 : jump.m_19564_() + 1)) * event.getDamageMultiplier());
            hurt = damage > 0 && m_6469_(m_269291_().m_268989_(), damage);
        }
        f_19789_ = 0.0F;
        return hurt;
    }

    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength > 0.0D) {
            f_19864_ = true;
            net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
            m_20256_(new net.minecraft.world.phys.Vec3(m_20184_().f_82479_ / 2.0D - push.f_82479_, 0.4D, m_20184_().f_82481_ / 2.0D - push.f_82481_));
        }
    }

    /**
     * hurt: fire is ignored under Fire Resistance; a blow on a shield raised for 5 ticks, from in front, posts
     * ShieldBlockEvent (the shield wears unless a mod clears the flag, the blocked part is taken off, a melee attacker is
     * knocked back); within the 10 ticks after a blow only the part above it lands; the rest goes to actuallyHurt.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || source.m_269533_(DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        boolean blocked = false;
        if (amount > 0.0F && blocksForHost(source)) {
            ShieldBlockEvent block = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(block)) {
                if (block.shieldTakesDamage()) {
                    hurtCurrentlyUsedShieldForHost(amount);
                }
                amount -= block.getBlockedDamage();
                if (!source.m_269533_(DamageTypeTags.f_268524_) && source.m_7640_() instanceof LivingEntity attacker) {
                    attacker.m_147240_(0.5D, m_20185_() - attacker.m_20185_(), m_20189_() - attacker.m_20189_());
                }
                blocked = amount <= 0.0F;
            }
        }
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurtForHost(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurtForHost(source, amount);
            f_20916_ = 10;
        }
        return !blocked;
    }

    private boolean blocksForHost(DamageSource source) {
        Entity from = source.m_7640_();
        if (!(useItem.m_41720_() instanceof ShieldItem) || useTicks < 5 || from == null) {
            return false;
        }
        Vec3 toMe = new Vec3(m_20185_() - from.m_20185_(), 0.0D, m_20189_() - from.m_20189_()).m_82541_();
        Vec3 look = m_20154_();
        return toMe.f_82479_ * look.f_82479_ + toMe.f_82481_ * look.f_82481_ < 0.0D;
    }

    /** hurtCurrentlyUsedShield: only players' shields wear. */
    protected void hurtCurrentlyUsedShieldForHost(float amount) {
    }

    /** actuallyHurt: LivingHurtEvent, then armor (unless the source bypasses it), then health. */
    protected void actuallyHurtForHost(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            return;
        }
        float damage = event.getAmount();
        if (!source.m_269533_(DamageSource.BYPASSES_ARMOR_FOR_HOST)) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float reduction = Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / (2.0F + toughness / 4.0F)));
            damage *= 1.0F - reduction / 25.0F;
        }
        m_21153_(health - damage);
    }
}
