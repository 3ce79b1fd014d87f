// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final float f_60444_;
    protected final SoundType f_60446_;

    protected BlockBehaviour(Properties properties) {
        this.f_60444_ = properties.destroyTime;
        this.f_60446_ = properties.soundType;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    public static class Properties {
        float destroyTime;
        SoundType soundType = SoundType.f_56742_;

        public static Properties m_284310_() {
            return new Properties();
        }

        /**
         * Sets only destroyTime; Minecraft's one-argument strength also sets explosion resistance
         * to the same value, and this stub has no such field.
         */
        public Properties m_60978_(float strength) {
            destroyTime = strength;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            soundType = sound;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, java.util.function.BiFunction<Block, Map<Property<?>, Comparable<?>>, BlockState> factory) {
            super(owner, values, factory);
        }

        public BlockState m_60717_(Rotation rotation) {
            return f_61112_.m_6843_((BlockState) this, rotation);
        }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_((BlockState) this, level, hit.m_82425_(), player, hand, hit);
        }
    }
}
