// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public UUID m_22209_() {
        return id;
    }

    public String m_22214_() {
        return name;
    }

    public Operation m_22217_() {
        return operation;
    }

    public double m_22218_() {
        return amount;
    }

    /** save */
    public CompoundTag m_22219_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128347_("Amount", amount);
        tag.m_128405_("Operation", operation.ordinal());
        // Writes the id as two longs, UUIDMost and UUIDLeast, where Minecraft 1.20.1 writes one
        // int array under UUID; loading here reads back only this two-long form.
        tag.m_128356_("UUIDMost", id.getMostSignificantBits());
        tag.m_128356_("UUIDLeast", id.getLeastSignificantBits());
        return tag;
    }

    public static AttributeModifier m_22212_(CompoundTag tag) {
        try {
            UUID uuid = new UUID(tag.m_128454_("UUIDMost"), tag.m_128454_("UUIDLeast"));
            return new AttributeModifier(uuid, tag.m_128461_("Name"), tag.m_128459_("Amount"), Operation.values()[tag.m_128451_("Operation")]);
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }
}
