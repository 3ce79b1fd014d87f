// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final Level level;

    public UseOnContext(Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
    }

    public Direction m_8125_() {
        return player == null ? Direction.NORTH : Direction.m_122364_(player.m_146908_());
    }
}
