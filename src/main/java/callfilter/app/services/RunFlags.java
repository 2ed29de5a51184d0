/*
 * Static flags shared across threads; volatile makes each write visible to readers on other
 * threads at once.
 */
package callfilter.app.services;

/** The app's two run flags. */
public final class RunFlags {
    public static volatile boolean updateRunning;

    public static volatile boolean alertShown;
}
