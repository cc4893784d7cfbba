// Stand-in for Blaze3D's helpers.
package com.mojang.blaze3d;

public class Blaze3D {
    /** youJustLostTheGame: the real one crashes natively; here it does nothing, so the caller's own crash follows. */
    public static void m_83639_() {
    }
}
