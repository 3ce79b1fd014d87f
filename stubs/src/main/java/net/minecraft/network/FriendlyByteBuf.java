// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A growable byte buffer with Minecraft's var-int and UTF-8 string encodings. */
public class FriendlyByteBuf {
    /**
     * Writes fill out and reads use readable, set only by the byte[] constructor, so unlike
     * Minecraft's buffer this object cannot read back what it wrote.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] readable;
    private int readerIndex;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] data) {
        this.readable = data;
    }

    public byte[] array() {
        return out.toByteArray();
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            out.write(value & 127 | 128);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            current = readable[readerIndex++];
            value |= (current & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((current & 128) == 128);
        return value;
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new RuntimeException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) {
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        String text = new String(readable, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) {
            throw new RuntimeException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }
}
