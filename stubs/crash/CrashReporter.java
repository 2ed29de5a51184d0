package crash;

import android.util.Log;

/** Stand-in for a crash-report client: it logs what it is given. */
public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e("CrashReport", "caught", throwable);
    }
}
