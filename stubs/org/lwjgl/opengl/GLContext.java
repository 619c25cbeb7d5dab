package org.lwjgl.opengl;

/**
 * Stand-in for the GLContext class of older LWJGL releases, which LWJGL 3.4.3 no longer has.
 * Hands on to GL.createCapabilities for the context current on this thread.
 */
public class GLContext {

    public static GLCapabilities createFromCurrent() {
        return GL.createCapabilities();
    }
}
