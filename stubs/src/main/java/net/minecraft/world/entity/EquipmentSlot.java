// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0), OFFHAND(Type.HAND, 1), FEET(Type.ARMOR, 0), LEGS(Type.ARMOR, 1), CHEST(Type.ARMOR, 2), HEAD(Type.ARMOR, 3);

    private final int index;

    EquipmentSlot(Type type, int index) {
        this.index = index;
    }

    public int m_20749_() {
        return index;
    }

    public String m_20751_() {
        return name().toLowerCase();
    }

    public enum Type {
        HAND, ARMOR
    }
}
