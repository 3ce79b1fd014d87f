// Part of the stand-in host: the mobs the host can spawn, and how a mob dies and drops its loot.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

public final class Mobs {
    private static final Map<String, Function<Level, Mob>> KINDS = Map.of(
            "zombie", level -> new Zombie(Zombie.TYPE, level),
            "skeleton", level -> new Skeleton(Skeleton.TYPE, level),
            "creeper", level -> new Creeper(Creeper.TYPE, level),
            "cow", level -> new Cow(Cow.TYPE, level));

    private Mobs() {
    }

    /** A new mob of that kind (zombie, skeleton, creeper, cow; "minecraft:" optional) added to the level at x y z. */
    public static Mob spawn(Level level, String kind, double x, double y, double z) {
        Function<Level, Mob> factory = KINDS.get(kind.startsWith("minecraft:") ? kind.substring("minecraft:".length()) : kind);
        if (factory == null) {
            throw new IllegalArgumentException("Unknown mob: " + kind);
        }
        Mob mob = factory.apply(level);
        mob.m_6034_(x, y, z);
        level.m_7967_(mob);
        return mob;
    }

    /** A new mob of that kind that far in front of the entity, along its look direction. */
    public static Mob spawnInFront(Level level, String kind, Entity entity, double distance) {
        Vec3 look = entity.m_20154_();
        return spawn(level, kind, entity.m_20185_() + look.f_82479_ * distance, entity.m_20186_(), entity.m_20189_() + look.f_82481_ * distance);
    }

    /**
     * Death: the loot becomes item entities at the mob's position, LivingDropsEvent lets mods change them, and unless it
     * is canceled they enter the level; the mob leaves it. Returns the drops that entered the level.
     */
    public static List<ItemEntity> die(Mob mob, DamageSource source, List<ItemStack> loot) {
        Level level = mob.m_9236_();
        mob.m_21153_(0.0F);
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : loot) {
            if (!stack.m_41619_()) {
                drops.add(new ItemEntity(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), stack));
            }
        }
        List<ItemEntity> dropped = new ArrayList<>();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(mob, source, drops, 0, true))) {
            drops.stream().filter(level::m_7967_).forEach(dropped::add);
        }
        mob.m_146870_();
        level.entitiesForHost().remove(mob);
        return dropped;
    }
}
