package callfilter.app.services;

/** The app's two run flags. */
public final class RunFlags {
    /** A database update runs. */
    public static volatile boolean updateRunning;

    /** A call alert is shown. */
    public static volatile boolean alertShown;
}
