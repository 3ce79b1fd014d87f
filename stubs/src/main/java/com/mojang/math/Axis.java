// Stand-in for Minecraft 1.20.1 (Mojang libraries) (no registry serves it): only what the mod and the host call.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis f_252436_ = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(0.0F, 1.0F, 0.0F));
    Axis f_252403_ = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(0.0F, 0.0F, 1.0F));

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180.0F));
    }
}
