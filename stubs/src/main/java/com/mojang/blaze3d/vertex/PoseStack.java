// Stand-in for Minecraft 1.20.1 (Mojang libraries) (no registry serves it): only what the mod and the host call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms, as the renderer keeps it; the host prints what is drawn with the top transform. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void m_85849_() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        stack.pop();
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void m_252781_(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    public Matrix4f topForHost() {
        return stack.peek();
    }
}
