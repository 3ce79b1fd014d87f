// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
}
