// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.nbt;

/** Numeric tags: one class for every width, told apart by the tag id. */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public Number m_7263_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            default -> String.valueOf(value);
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.id == id && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() + id;
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
