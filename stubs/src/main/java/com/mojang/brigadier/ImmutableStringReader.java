// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getTotalLength();
    int getCursor();
    String getRemaining();
    boolean canRead(int length);
    boolean canRead();
    char peek();
}
