// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
