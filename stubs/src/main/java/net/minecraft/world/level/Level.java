// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.level;

import host.Out;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    private final boolean clientSide;
    private final RandomSource random;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;

    protected Level(boolean clientSide, RandomSource random) {
        this.clientSide = clientSide;
        this.random = random;
    }

    @Override
    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void advanceGameTimeForHost() {
        gameTime++;
    }

    public RandomSource m_213780_() {
        return random;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public List<Entity> entitiesForHost() {
        return entities;
    }

    /** addFreshEntity: posts EntityJoinLevelEvent; a canceled join keeps the entity out. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Stores the state and returns true whatever the flags; vanilla uses the flags for neighbor
     * and client updates and returns false when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only prints a line, and only on the server side, ignoring the except player; vanilla's
        // server sends the sound to nearby players other than that one.
        if (!clientSide) {
            Out.line(String.format(Locale.ROOT, "[sound] %s (%s) at %d %d %d volume %.2f pitch %.2f", sound.m_11660_(),
                    source.name().toLowerCase(Locale.ROOT), pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), volume, pitch));
        }
    }
}
