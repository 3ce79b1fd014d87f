// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements Nameable {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    public float f_19789_;
    public int f_19802_;
    public boolean f_19864_;

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private int airSupply = 300;
    private boolean inWater;
    private boolean invisible;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID value) {
        uuid = value;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double newX, double newY, double newZ) {
        x = newX;
        y = newY;
        z = newZ;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float value) {
        yRot = value;
    }

    public Vec3 m_20154_() {
        // Only the yaw counts, so the vector stays level; vanilla also tilts it by the pitch.
        double radians = Math.toRadians(yRot);
        return new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_5997_(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.m_82520_(dx, dy, dz);
        f_19864_ = true;
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /**
     * Fixed width here, with 1.8 height below; vanilla takes both from the entity type's
     * dimensions.
     */
    public float m_20205_() {
        return 0.6F;
    }

    public float m_20206_() {
        return 1.8F;
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int value) {
        airSupply = value;
    }

    public int m_6062_() {
        return 300;
    }

    public boolean m_20069_() {
        return inWater;
    }

    public boolean m_20070_() {
        return inWater;
    }

    public void setInWaterForHost(boolean value) {
        inWater = value;
    }

    public boolean m_204029_(TagKey<Fluid> fluid) {
        // The eyes count as in water whenever the in-water flag is set; vanilla checks the fluid
        // at eye height.
        return inWater && fluid.equals(FluidTags.f_13131_);
    }

    public boolean m_5842_() {
        return inWater;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean value) {
        invisible = value;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public Iterable<ItemStack> m_6168_() {
        return List.of();
    }

    /** Forge: data kept with the entity, copied by mods across respawn. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        // Only sets the flag; vanilla's discard also has the level drop the entity.
        removed = true;
    }

    @Override
    public Component m_7755_() {
        // Always the type's name; vanilla gives a custom name first when one is set.
        return Component.m_237115_("entity.minecraft." + type.id());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + "]";
    }
}
