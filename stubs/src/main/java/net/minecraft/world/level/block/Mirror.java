// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Rotation m_54846_(Direction direction) {
        boolean alongZ = direction == Direction.NORTH || direction == Direction.SOUTH;
        if (this == LEFT_RIGHT && alongZ || this == FRONT_BACK && (direction == Direction.EAST || direction == Direction.WEST)) {
            return Rotation.CLOCKWISE_180;
        }
        return Rotation.NONE;
    }
}
