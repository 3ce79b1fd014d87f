// Stand-in for DataFixerUpper (no registry serves it): only what the mod and the host call.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
