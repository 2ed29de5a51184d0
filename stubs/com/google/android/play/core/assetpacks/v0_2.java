package com.google.android.play.core.assetpacks;

/** Stand-in for a shrunk holder of the app's two run flags. */
public final class v0_2 {
    /** A database update runs. */
    public static volatile boolean v0;

    /** A call alert is shown. */
    public static volatile boolean L;
}
