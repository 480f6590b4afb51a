package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

/**
 * Single shared instance whose a() always returns true.
 */
final class AlwaysAllowed implements b.h.m.b_2.e {
    public static final AlwaysAllowed INSTANCE = new AlwaysAllowed();

    @Override
    public final boolean a() {
        return true;
    }

}
