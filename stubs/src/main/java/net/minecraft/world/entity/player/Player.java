// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("player");

    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;

    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    private final FoodData foodData = new FoodData();

    protected Player(Level level, GameProfile gameProfile) {
        super(TYPE, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        this.f_36095_ = new InventoryMenu(inventory, this);
        this.f_36096_ = f_36095_;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // Ignores includeThrowerName and spawns the item with no velocity or pickup delay, both of
        // which Minecraft's drop sets.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3D, m_20189_(), stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    /**
     * Forge's getDigSpeed: the held item's destroy speed, Haste and Mining Fatigue as vanilla scales them, a fifth with the
     * eyes in water, then PlayerEvent.BreakSpeed for the mods (-1 when one cancels it).
     */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        // Leaves out Efficiency and Conduit Power, which Minecraft's dig speed counts.
        float speed = m_21205_().m_41720_().m_8102_(m_21205_(), state);
        MobEffectInstance haste = m_21124_(MobEffects.f_19598_);
        if (haste != null) {
            speed *= 1.0F + (haste.m_19564_() + 1) * 0.2F;
        }
        MobEffectInstance fatigue = m_21124_(MobEffects.f_19599_);
        if (fatigue != null) {
            speed *= switch (fatigue.m_19564_()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        // Minecraft skips this for Aqua Affinity and also divides by 5 off the ground; this stub
        // does neither.
        if (m_204029_(FluidTags.f_13131_)) {
            speed /= 5.0F;
        }
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    /** hurtCurrentlyUsedShield: a blow of 3 or more wears the raised shield by 1 + the blow; a broken one leaves the hand. */
    @Override
    protected void hurtCurrentlyUsedShieldForHost(float amount) {
        ItemStack shield = m_21211_();
        if (amount >= 3.0F && shield.hurtAndBreakForHost(1 + (int) Math.floor(amount), this)) {
            m_8061_(shield == m_21205_() ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            setUseItemForHost(ItemStack.f_41583_);
        }
    }

    /**
     * Fixed false; Minecraft leaves this method abstract for each kind of player to answer from
     * its game mode.
     */
    public boolean m_7500_() {
        return false;
    }
}
